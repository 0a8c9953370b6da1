/*
 * Background job that fetches device information through the trust-wrapped flow. The command's
 * callback is empty, so the job reports success regardless of what the command produces.
 */
package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.teltatec.pingidsdkv2.GetDeviceInfoCommand
import com.teltatec.pingidsdkv2.PingOneFlows

internal class GIWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val result = Result.success()
        val context = applicationContext
        // The device info result is not used by the worker
        PingOneFlows.withTrust(context, GetDeviceInfoCommand(context) { _, _ -> })
        return result
    }
}
