package app.dialog

import com.obdafen.authenticator.uicomponents.SplashScreen
import com.teltatec.pingidsdkv2.PingOne
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched when the server no longer knows this device: removes the SDK's local data, so the next
 * pairing starts clean.
 */
class UnpairedDeviceTask(private val screen: SplashScreen, completion: Continuation<Unit>?) :
    (CoroutineScope, Continuation<in Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        PingOne.removePingOneLocalData(screen.applicationContext)
        return Unit
    }
}
