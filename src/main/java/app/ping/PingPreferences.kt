/*
 * Stores PingOne state in the default SharedPreferences under fixed keys: the configured flag,
 * which is false when unset, is read by PingBaseActivity and set by PingCallback, along with the
 * push token and the pairing flag under "PINGFEDERATEAUTH". Each writer uses apply(), which
 * updates the values in memory at once and writes to disk asynchronously, so a read right after a
 * write already sees the new value.
 */
package app.ping

import android.content.Context
import androidx.preference.PreferenceManager
import app.logging.Logger

object PingPreferences {
    @JvmStatic
    fun isPingConfigured(context: Context): Boolean {
        val configured = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pingConfigured", false)
        return configured
    }

    @JvmStatic
    fun savePushToken(context: Context, token: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        with(sharedPref.edit()) {
            putString("pushToken", token)
            apply()
        }
    }

    @JvmStatic
    fun setPingConfigured(context: Context, configured: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        with(sharedPref.edit()) {
            putBoolean("pingConfigured", configured)
            apply()
        }
    }

    @JvmStatic
    fun setPairingStatus(context: Context, paired: Boolean) {
        Logger.error("Pairing status: $paired")
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        with(sharedPref.edit()) {
            putBoolean("PINGFEDERATEAUTH", paired)

            apply()
        }
    }

}
