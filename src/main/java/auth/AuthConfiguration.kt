/*
 * Builds the AppAuth connection builder once. The environment's certificates fill a key store, the
 * key store backs a TLS context, and that context's socket factory is set on each HTTPS
 * connection.
 */
package auth

import android.content.res.Resources
import app.util.AppEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import net.openid.appauth.connectivity.ConnectionBuilder

/**
 * Sign-in settings of one environment. Its connections trust only the environment's certificates;
 * they are read on first use of [connectionBuilder], which throws if one can't be read.
 */
class AuthConfiguration(private val resources: Resources, private val environment: AppEnvironment) {

    val connectionBuilder: Lazy<ConnectionBuilder> = lazy {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream and password creates an empty store, which is needed before
        // any entry can be set.
        keyStore.load(null, null)
        environment.certificates.forEachIndexed { index, resId ->
            resources.openRawResource(resId).use {
                // Aliases come from the position (certificate0, certificate1, ...), so no
                // certificate overwrites another.
                keyStore.setCertificateEntry("certificate$index", certificateFactory.generateCertificate(it))
            }
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers offer no client certificate; a null random source uses the default
        // one.
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        ConnectionBuilder { uri ->
            val connection = URL(uri.toString()).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                // Plain HTTP connections keep the default socket factory and get only the timeouts
                // and the redirect setting.
                connection.sslSocketFactory = sslContext.socketFactory
            }
            connection.connectTimeout = 15000
            connection.readTimeout = 10000
            connection.instanceFollowRedirects = false
            connection
        }
    }
}
