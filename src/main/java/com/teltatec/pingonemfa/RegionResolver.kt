package com.teltatec.pingonemfa

import android.content.Context

class RegionResolver {
    val logger: org.slf4j.Logger by lazy(RegionResolverLoggerProvider(this))

    companion object {
        @JvmStatic
        fun resolveRegion(context: Context, authenticationCode: String): String? {
            // the code may come as part of a link, e.g.
            // "pingonesdk?authentication_code=01xxxxxxxxxxxxxxxxx"
            // in that case keep only what follows the "=" after the marker
            val prefixed = (if (authenticationCode.contains("pingonesdk?authentication_code")) {
                try {
                    // Skipping the marker plus one character (the "=") turns
                    // "pingonesdk?authentication_code=01ab" into "01ab".
                    authenticationCode.substring(authenticationCode.indexOf("pingonesdk?authentication_code") + "pingonesdk?authentication_code".length + 1)
                } catch (e: IndexOutOfBoundsException) {
                    null
                }
            } else {
                authenticationCode
            }) ?: return null
            // first try the well known prefixes
            val presetRegion = when (prefixed.take(2)) {
                "01" -> "NA"
                "02" -> "EU"
                "03" -> "AU"
                "04" -> "CA"
                "05" -> "SG"
                else -> null
            }
            // The five fixed prefixes return before DataManager is read, so a known geo with one
            // of those prefixes is never used.
            presetRegion?.also {
                return it
            }
            // otherwise, look the prefix up in the known geos
            val dm: DataManager = DataManager.SessionConfigKey.get(context)
            // Only the first two characters are compared; the first matching geo wins, and no
            // match gives null.
            var geo: GeoInfo? = dm.getKnownGeos().firstOrNull {
                prefixed.take(2) == it.prefix
            }
            return geo?.name
        }
    }

    val resolver: ((Context, String) -> String?)? by lazy {
        ::resolveRegion
    }
}
