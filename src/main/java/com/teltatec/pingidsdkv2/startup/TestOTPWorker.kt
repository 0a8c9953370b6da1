/*
 * Background job that runs a one-time-passcode test only when no completed passcode authenticator
 * has been recorded under totp_state and a non-blank totp_secret is stored; it reports success in
 * every case.
 */
package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.teltatec.pingonemfa.StringUtils
import com.teltatec.pingonemfa.TotpManager

internal class TestOTPWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing key reads as false, so without the flag the job goes on to check the secret.
        val isPreTotpExists =
            applicationContext.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).
            getBoolean("totp_state", false)

        if (!isPreTotpExists && !StringUtils.isNullOrBlank(
                com.teltatec.pingonemfa.PreferencesManager.getInstance().
                getString(applicationContext, "totp_secret")
            )
        ) {
            TotpManager().testOtp(applicationContext)
        }

        return Result.success()
    }
}
