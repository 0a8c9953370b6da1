/*
 * Background job that refreshes metadata and reports failure when the update callback passes an
 * error, success otherwise.
 */
package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker.Result

import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.PingOneSdkFlows
import kotlin.jvm.internal.Ref

internal class UMWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // The callback writes into this Ref. The value read at return reflects any error reported
        // before updateMetadata returns.
        val result = Ref.ObjectRef<Result>()
        result.element = Result.success()
        PingOneSdkFlows.updateMetadata(applicationContext) { error -> onMetadataUpdated(result, error) }
        return result.element
    }

    companion object {
        /** The metadata callback: an error turns the worker's result into a failure. */
        @JvmStatic
        fun onMetadataUpdated(result: Ref.ObjectRef<Result>, error: PingOneSDKError?) {
            if (error != null)
                result.element = Result.failure()
        }
    }
}
