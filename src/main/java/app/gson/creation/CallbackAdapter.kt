/*
 * Wraps a single object and exposes it through several callback interfaces. Each callback casts
 * base to the type it expects, so an instance works only with the callback that matches what it
 * wraps; any other use ends in a ClassCastException.
 */
package app.gson.creation

import com.google.firebase.messaging.FirebaseMessaging
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.startup.UMWorker
import java.lang.reflect.Type

class CallbackAdapter(target: Any?) : InstanceCreator<Any?>, PingOne.PingOneSDKCallback, com.google.android.gms.tasks.SuccessContinuation<Any?, Any?>, com.google.android.gms.tasks.OnSuccessListener<Any?> {

    @JvmField
    val base: Any? = target
    /**
     * Set only by the secondary constructor; otherwise construct() passes null.
     */
    private var type: Type? = null

    constructor(target: com.google.gson.InstanceCreator<*>, type: Type) : this(target) { this.type = type }

    /**
     * base must be a FirebaseMessaging. A null result is ignored and nothing is logged.
     */
    override fun onSuccess(result: Any?) {
        val messaging = base as FirebaseMessaging
        val value = result as com.google.android.gms.cloudmessaging.CloudMessage?
        if (value != null) {
            com.google.firebase.messaging.MessagingAnalytics.logNotificationReceived(value.intent)
            messaging.isAutoInitEnabled
        }
    }

    /**
     * Ignores the incoming result and returns an already completed task holding base.
     */
    override fun then(result: Any?): com.google.android.gms.tasks.Task<Any?> {
        return com.google.android.gms.tasks.Tasks.forResult(base as com.google.firebase.remoteconfig.internal.c_2.a_2)
    }

    /**
     * Delegates to the wrapped Gson InstanceCreator with the stored type.
     */
    override fun construct(): Any? {
        return (base as com.google.gson.InstanceCreator<*>).createInstance(type)
    }

    /**
     * Forwards the error unchanged together with base cast to the holder of the worker result.
     */
    override fun onComplete(e: PingOneSDKError?) {
        @Suppress("UNCHECKED_CAST")
        UMWorker.onMetadataUpdated(base as kotlin.jvm.internal.Ref.ObjectRef<androidx.work.ListenableWorker.Result>, e)
    }
}
