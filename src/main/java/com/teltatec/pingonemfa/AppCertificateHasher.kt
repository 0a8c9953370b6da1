package com.teltatec.pingonemfa

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Computes SHA-256 digests of the app's signing certificates. Every path, including a caught
 * failure, returns a result built from the hash list (possibly empty) instead of throwing.
 */
object AppCertificateHasher {

    /**
     * Compatibility helper to get PackageInfo across Android versions.
     * - API 33+ : use PackageManager.getPackageInfo(String, PackageInfoFlags)
     * - API 29-32: use PackageManager.getPackageInfo(String, int) with GET_SIGNING_CERTIFICATES
     * - API 28 and lower: use legacy PackageManager.getPackageInfo(String, int) with GET_SIGNATURES
     */
    @Throws(PackageManager.NameNotFoundException::class)
    @JvmStatic
    fun getPackageInfoCompat(pm: PackageManager, packageName: String): PackageInfo {
        // The flags overload is required on API 33+. Below that, the int flag chosen must match
        // the field read later: signatures up to API 28, signingInfo after.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(packageName, PackageFlags.packageInfoFlags())
        } else {
            // "> P" means API 29 and up, mirroring the "<= P" test that decides whether signatures
            // or signingInfo is read.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Use GET_SIGNING_CERTIFICATES flag (API 29+)
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                // fallback to legacy GET_SIGNATURES flag (some android APIs label this as deprecated)
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }
        }
    }

    /**
     * Get SHA-256 hashes of signing certificate using modern PackageInfo when available.
     * Returns a JSON array of base64-url encoded (no padding) certificate digests.
     */
    @JvmStatic
    fun getSigningCertificateHashes(context: Context): JsonArray {
        val hashes = mutableListOf<String>()

        try {
            val packageName = context.packageName
            val pm = context.packageManager

            // Use compatibility helper to fetch PackageInfo
            val packageInfo: PackageInfo = getPackageInfoCompat(pm, packageName)

            // Determine signatures array for supported API levels
            val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                packageInfo.signatures
            } else {
                // API 29+: read the signers from signingInfo
                val signingInfo: SigningInfo? = packageInfo.signingInfo

                // A null signingInfo gives null here and takes the empty-result path below.
                signingInfo?.apkContentsSigners
            }

            // No signers still yields a result of the same shape as success, built from the empty
            // list.
            if (signatures == null) {
                // No signatures found -> return an empty JSON array
                val gson = Gson()
                return gson.toJsonTree(hashes).asJsonArray
            }

            // One digest per signer, in array order. A malformed certificate throws
            // CertificateException, which ends the loop and keeps only the hashes added before it.
            for (signature: Signature in signatures) {
                val cf = CertificateFactory.getInstance("X509")
                val x509Cert = cf.generateCertificate(ByteArrayInputStream(signature.toByteArray())) as X509Certificate

                val md = MessageDigest.getInstance("SHA-256")
                // The digest covers the DER encoding: 32 bytes, which encode to 43 Base64url
                // characters without padding.
                val certEncoded = md.digest(x509Cert.encoded)

                // URL_SAFE | NO_WRAP | NO_PADDING
                val hash = Base64.encodeToString(certEncoded, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                hashes.add(hash)
            }

        } catch (nnfE: PackageManager.NameNotFoundException) {
            // Failures are only printed; control falls through and returns whatever hashes were
            // collected.
            nnfE.printStackTrace()
        } catch (ceE: CertificateException) {
            ceE.printStackTrace()
        } catch (natE: NoSuchAlgorithmException) {
            natE.printStackTrace()
        }

        // Serialize the hashes to a JSON array
        val gson = Gson()
        return gson.toJsonTree(hashes).asJsonArray
    }
}
