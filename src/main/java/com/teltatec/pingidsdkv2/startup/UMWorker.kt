package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.teltatec.pingidsdkv2.PingOneSdkFlows

internal class UMWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        var result: Result = Result.success()
        // Failure is returned only if the callback runs before updateMetadata returns; a later
        // call cannot change the result.
        PingOneSdkFlows.updateMetadata(applicationContext) { error ->
            if (error != null)
                result = Result.failure()
        }
        return result
    }
}
