package app.gson.creation

import com.google.firebase.messaging.FirebaseMessaging
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.startup.UMWorker
import java.lang.reflect.Type

/**
 * Each method casts base to a different type. Calling a method whose type does not match the
 * object this adapter was built with throws ClassCastException.
 */
class CallbackAdapter(target: Any?) : InstanceCreator<Any?>, PingOne.PingOneSDKCallback, j5.f_2<Any?, Any?>, j5.h_2<Any?> {

    @JvmField
    val base: Any? = target
    private var type: Type? = null

    constructor(target: com.google.gson.InstanceCreator<*>, type: Type) : this(target) { this.type = type }

    override fun c(result: Any?) {
        val messaging = base as FirebaseMessaging
        val value = result as g4.a_2?
        if (value != null) {
            m8.v_2.b(value.a)
            messaging.e()
        }
    }

    override fun d(result: Any?): j5.i_2<Any?> {
        return j5.l_2.e(base as com.google.firebase.remoteconfig.internal.c_2.a_2)
    }

    override fun construct(): Any? {
        return (base as com.google.gson.InstanceCreator<*>).createInstance(type)
    }

    override fun onComplete(e: PingOneSDKError?) {
        UMWorker.d((base as kotlin.jvm.internal.u_2), e)
    }
}
