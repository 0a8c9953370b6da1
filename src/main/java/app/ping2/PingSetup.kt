package app.ping2

import android.content.Context
import androidx.core.util.Consumer
import app.ping.PingCallback
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneGeo

object PingSetup {
    /**
     * Also rerun by PingInfoCallback after a configure error.
     */
    @JvmStatic
    fun configure(context: Context) {
        // The application context keeps the SDK from holding the caller's component; the Europe
        // geo matches the EU key parse reads.
        PingOne.configure(context.applicationContext, PingOneGeo.EUROPE, PingCallback(1, context))
    }

    /**
     * Asynchronously retrieve device info from the Ping SDK (userId, deviceId, environmentId). The callback
     * will be called with the PingRegistrationInfo if successful, or null otherwise.
     *
     * @param callback The callback to be called with the PingRegistrationInfo
     */
    @JvmStatic
    fun fetchInfo(context: Context, callback: Consumer<PingRegistrationInfo?>) {
        return PingOne.getInfo(context.applicationContext, PingInfoCallback(context, callback))
    }

}
