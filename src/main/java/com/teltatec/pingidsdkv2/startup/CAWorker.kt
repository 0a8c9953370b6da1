/*
 * Background job that runs the attestation check with no callback and reports success whatever the
 * check's outcome.
 */
package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.teltatec.pingidsdkv2.PingOneSdkFlows

internal class CAWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        PingOneSdkFlows().checkAttestation(applicationContext, null)
        return Result.success()
    }
}
