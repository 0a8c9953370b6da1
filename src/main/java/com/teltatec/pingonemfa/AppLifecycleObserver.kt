/*
 * Starts the SDK's startup work each time the observed lifecycle owner reaches the started state.
 * onStart reads the stored region only to log it. It then enqueues one uniquely named WorkManager
 * chain in which TrustWorker, CAWorker, UMWorker, GIWorker and TestOTPWorker run one after
 * another, each starting only after the one before it succeeds.
 */
package com.teltatec.pingonemfa

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.teltatec.pingidsdkv2.startup.CAWorker
import com.teltatec.pingidsdkv2.startup.GIWorker
import com.teltatec.pingidsdkv2.startup.TestOTPWorker
import com.teltatec.pingidsdkv2.startup.TrustWorker
import com.teltatec.pingidsdkv2.startup.UMWorker
import org.slf4j.LoggerFactory

internal class AppLifecycleObserver(
    private val context: Context
) : DefaultLifecycleObserver {

    private val logger = LoggerFactory.getLogger(AppLifecycleObserver::class.java)

    init {
        logger.debug("flow=[ROOT] message=\"lifecycle observer registered\"")

    }

    /**
     * Because of ExistingWorkPolicy.KEEP, a repeated onStart does nothing while a chain with this
     * name is still pending or running, so repeated foreground transitions do not stack duplicate
     * chains. Once that chain has finished, the next onStart enqueues a fresh one.
     */
    override fun onStart(owner: LifecycleOwner) {
        val threadName = ThreadLabel.withThreadName("PingOneLifecycleObserver.start()")
        val dataManager = DataManager.SessionConfigKey.get(context)
        // With no stored region, region?.name is null and the log line shows "null".
        val region = dataManager.getRegion()
        logger.info("flow=[ROOT] message=\"lifecycle observer triggered on thread $threadName main region is set to ${region?.name}\"")
        // wake up TrustWorker
        WorkManager.getInstance(context)
            .beginUniqueWork(
                "ping_one_startup_chain_of_unique_work",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<TrustWorker>().build()
            )
            .then(OneTimeWorkRequestBuilder<CAWorker>().build())
            .then(OneTimeWorkRequestBuilder<UMWorker>().build())
            .then(OneTimeWorkRequestBuilder<GIWorker>().build())
            .then(OneTimeWorkRequestBuilder<TestOTPWorker>().build())
            .enqueue()

    }
}
