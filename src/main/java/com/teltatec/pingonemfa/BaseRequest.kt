/*
 * Common base for device requests. On construction it fills device identity from DataManager
 * session settings. Subclasses supply the service path, the request type and whether success
 * updates the database. toJsonString serializes the object with Gson, using its runtime type, so
 * fields declared in subclasses are included too.
 */
package com.teltatec.pingonemfa

import android.content.Context
import java.time.Instant
import java.util.UUID

abstract class BaseRequest(context: Context) {

    abstract val servicePostfix: String?
    abstract val requestType: String?
    // true if database needs to be updated on request success
    abstract val isDatabaseUpdatedOnSuccess: Boolean

    private var iss: String? = null
    var dvc: String? = null
    private var universalTrustJwt: String? = null
    private var fnp: String? = null

    // jwt header and body
    var kid: String? = null
    /**
     * Expiry is 120 seconds after construction, in epoch seconds; an instance built at second 1000
     * carries 1120.
     */
    val exp: Long = Instant.now().getEpochSecond() + 2 * 60
    var jti: String = UUID.randomUUID().toString()

    /**
     * This open method runs during superclass construction, so an override executes before the
     * subclass's own properties are initialized.
     */
    init {
        fillRequestDataWithContext(context)
    }

    open fun fillRequestDataWithContext(context: Context) {
        fnp = DeviceInfoUtil.getDeviceIdentifier(context)
        universalTrustJwt = DataManager.SessionConfigKey.get(context).getUtJwt()
        // dvc and iss are filled only when no UT JWT is stored; otherwise they stay null and
        // Gson's default null handling leaves them out of the JSON.
        if (universalTrustJwt == null) {
            dvc = DataManager.SessionConfigKey.get(context).mobileDeviceId
            iss = DataManager.SessionConfigKey.get(context).installedAppId
        }
    }

    fun toJsonString(): String {
        val gson = com.google.gson.Gson()
        return gson.toJson(this)
    }
}
