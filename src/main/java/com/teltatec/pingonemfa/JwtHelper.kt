package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Security
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Simplifies the creation, signing, and verification of JWT messages exchanged with the server.
 */
object JwtHelper {

    val loggerLazy: Lazy<Logger> = lazy {
        LoggerFactory.getLogger(JwtHelper::class.java)
    }
    val logger : org.slf4j.Logger
        get() = loggerLazy.value

    @Throws(qb.e_2::class)
    fun createSignedRequestJwt(context: Context, request: BaseRequest): String {
        val settings = DataManager.SessionConfigKey.get(context)

        // Without a server public key the device is not trusted: reset the stored value and return an unsigned JWT.
        if(settings.getSpkValue() == null){
            logger.debug("flow=" + "[CREATE_JWT]" + " message=\"Device is not trusted, unable to sign request\"")
            settings.spkValue = ""
            val payload = request.toJsonString()
            val builder : lb.g_2 = lb.g_2 ()
            builder.i("", "")
            builder.i("", "none")
            builder.g = hb.c_2.c
            builder.o(payload)
            return builder.l()
        }
        val pubKeyLatest = DataManager.SessionConfigKey.get(context).getKeyId()
        if (pubKeyLatest != request.getDvc()) {
            request.setKid(pubKeyLatest)
        }

        return createSignedJwt(context, request.toJsonString(), pubKeyLatest, request.getDvc())
    }

    @Throws(qb.e_2::class)
    fun signPayload(context: Context, payload: String): String {
        val settings = DataManager.SessionConfigKey.get(context)

        // Without a server public key the device is not trusted: reset the stored value and return an unsigned JWT.
        if(settings.getSpkValue() == null){
            logger.debug("flow=" + "[CREATE_JWT]" + " message=\"Device is not trusted, unable to sign payload\"")
            settings.spkValue = ""
            val builder : lb.g_2 = lb.g_2 ()
            builder.i("", "")
            builder.i("", "none")
            builder.g = hb.c_2.c
            builder.o(payload)
            return builder.l()
        }
        return createSignedJwt(context, payload, DataManager.SessionConfigKey.get(context).getKeyId(), null)
    }

    fun signPublicKeyUpdate(context: Context, updatePublicKeyRequest: PublicKeyUpdateRequest, privateKey: PrivateKey): String {
        val verifiedPayload = KeyRotationVerification(
            updatePublicKeyRequest.getPublicKey(),
            updatePublicKeyRequest.getPublicKeyAlg(),
            updatePublicKeyRequest.getPublicKeyId(),
            updatePublicKeyRequest.getEncPublicKey(),
            updatePublicKeyRequest.getEncPublicKeyChallenge(),
            getDeviceFingerprint(context),
            DataManager.SessionConfigKey.get(context).getGlobalId(),
            updatePublicKeyRequest.getPublicKeyId(),
            DataManager.SessionConfigKey.get(context).getInstalledAppId(),
            DataManager.SessionConfigKey.get(context).getMobileDeviceId()
        )
        val builder : lb.g_2 = lb.g_2 ()
        builder.i("", "")
        builder.i("", if (DataManager.SessionConfigKey.get(context).getJwtServiceAccount() == null) "" else "")

        if (DataManager.SessionConfigKey.get(context).getMobileDeviceId() != null) {
            builder.i("", DataManager.SessionConfigKey.get(context).getMobileDeviceId())
        }
        builder.i("", updatePublicKeyRequest.getPublicKeyId())

        builder.o(verifiedPayload.toJsonString())

        applySecurityProvider(builder)

        builder.j(privateKey)
        return builder.l()
    }

    /**
     * Verify that an incoming message from the server is properly authenticated.
     *
     * @param context Android application context
     * @param encodedJwt Base64URL encoded string of the JWT to analyze
     * @param regionCode code of the region whose public key verifies the JWT
     * @return the original encodedJwt provided, in unencoded form if it was a JWT to begin with.
     */
    fun verifyJwt(context: Context, encodedJwt: String, regionCode: String): String {
        // if this is actually not a JWT, then log this and just pass it along.
        if (encodedJwt.split(*charArrayOf()).size != 3) {
            logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"response received is not a JWT\"")
            return encodedJwt
        }
        logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"verifying signed JWT\"")
        var serverPublicKey: String? = null
        // if it's not a known region
        if(!RegionUtils.isKnownRegion(regionCode)){
            // look up the dynamic geo public key among the stored dynamic regions
            val geoRepository = GeoRepository()
            val settings = DataManager.SessionConfigKey.get(context)
            for ((region, regionData) in settings.dynamicRegionsData.toList()) {
                if(region.name == regionCode){
                    geoRepository.logger.info("flow=" + "[JWT_VERIFICATION]" + " message=\"fetch server public key for dynamic geo {}\"", region.name)
                    serverPublicKey = regionData.regionPublicKey
                    break
                }
            }
        }else{
            val region : Region = RegionUtils.regionFromCode(regionCode)
            val settings = DataManager.SessionConfigKey.get(context)
            if(region == settings.getRegion()) {
                serverPublicKey = settings.getSpkValue()
            }else if(region == settings.getRegion()){
                serverPublicKey = settings.getSpkValue()
            }else{
                val regionData = settings.getRegionsCopy().get(region)
                if (regionData != null) {
                    serverPublicKey = regionData.regionPublicKey
                }
            }
        }
        if (serverPublicKey == null) {
            // Without a known key, read the server public key from the unverified response body.
            logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"no region public key found, checking the response body\"")
            val trustJwtResponse: String = decodeUnverifiedPayload(encodedJwt)
            val gson = z8.i_2()
            val unsignedResponse = gson.b(TrustResponse::class.java, trustJwtResponse)
            if (unsignedResponse.serverPublicKey == null) {
                logger.error("flow=" + "[JWT_VERIFICATION]" + " message=\"no server public key found, cannot verify JWT\"")
                return decodeUnverifiedPayload(encodedJwt)
            } else {
                serverPublicKey = unsignedResponse.serverPublicKey
            }
        }

        // decode the server's RSA public key.
        val keyBytes = Base64.decode(serverPublicKey, Base64.NO_WRAP)
        val keyFactory = KeyFactory.getInstance("RSA")
        val signingKey: PublicKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))

        // configure validators to verify signing parameters, signing algorithm and signature of the token.
        val claimsValidator = nb.i_2()
        val customValidators: MutableList<nb.b_2> = ArrayList()
        val algorithmConstraints = hb.c_2(
            hb.c_2.a_2.PERMIT,
            *arrayOf("")
        )
        val claimsVerifiers: MutableList<nb.b_2> = ArrayList()
        claimsVerifiers.add(nb.a_2())
        claimsVerifiers.add(nb.e_2())
        claimsVerifiers.add(claimsValidator)
        claimsVerifiers.add(nb.j())
        claimsVerifiers.add(nb.f_2())
        claimsVerifiers.addAll(customValidators)
        val joseObjects = LinkedList<ob.b_2>()
        val jwtContext = nb.h_2()
        jwtContext.a = encodedJwt
        jwtContext.b = null
        jwtContext.c = Collections.unmodifiableList(joseObjects)

        // unwrap nested JOSE objects until the claims are reached.
        var currentToken = encodedJwt
        var claims: mb.a_2? = null
        while (claims == null) {
            val jwt: ob.b_2
            val nextDecodedToken: String
            val isNestedJwt: Boolean
            try {
                jwt = ob.b_2.c(currentToken)
                if (jwt is lb.g_2) {
                    nextDecodedToken = e5.l0.c(jwt.k, jwt.l)
                } else {
                    val jwtPayload = jwt as ib.n_2
                    jwtPayload.j(null)
                    nextDecodedToken = jwtPayload.l()
                }
                isNestedJwt = nb.g_2.a(jwt)
            } catch (e: qb.e_2) {
                throw nb.g_2.b("Unable to process", joseObjects, currentToken, e)
            } catch (e: nb.c_2) {
                throw e
            } catch (e: Exception) {
                throw nb.g_2.b("Unexpected exception encountered while processing", joseObjects, currentToken, e)
            }

            // if the payload is also a JWT, we'll have to unwrap that payload as well.
            if (isNestedJwt) {
                currentToken = nextDecodedToken
            }
            // if our payload is plain JSON, it is the last link in the JWT chain.
            else {
                try {
                    claims = mb.a_2.d(nextDecodedToken)
                    jwtContext.b = claims
                } catch (e: nb.c_2) {
                    throw e
                } catch (e: qb.e_2) {
                    throw nb.g_2.b("Unable to process", joseObjects, currentToken, e)
                } catch (e: Exception) {
                    throw nb.g_2.b("Unexpected exception encountered while processing", joseObjects, currentToken, e)
                }
            }
            joseObjects.addFirst(jwt)
        }

        // verify the signature of every JOSE object, innermost first.
        val joseObjectList = ArrayList(jwtContext.c)
        val originalJwt = jwtContext.a
        var hasSignature = false
        for (index in joseObjectList.size - 1 downTo 0) {
            val enclosedObjects = joseObjectList.subList(index + 1, joseObjectList.size)
            val joseObject = joseObjectList[index]
            try {
                if (joseObject is lb.g_2) {
                    val isUnsecured = "none" == joseObject.b.b("")
                    joseObject.g = algorithmConstraints
                    joseObject.j(signingKey)
                    if (!joseObject.p()) {
                        throw nb.d_2(joseObject)
                    }
                    if (!isUnsecured) {
                        hasSignature = true
                    }
                } else {
                    (joseObject as ib.n_2).k()
                }
            } catch (e: qb.e_2) {
                val messageBuilder = StringBuilder("Unable to process")
                if (!enclosedObjects.isEmpty()) {
                    messageBuilder.append(" nested")
                }
                val message = messageBuilder.append(" JOSE object (cause: ").append(e).append("): ").append(joseObject)
                    .toString()
                throw nb.c_2("JWT processing failed.", nb.b_2.a_2(17, message), e)
            } catch (e: nb.c_2) {
                throw e
            } catch (e: Exception) {
                val messageBuilder = StringBuilder("Unexpected exception encountered while processing")
                if (!enclosedObjects.isEmpty()) {
                    messageBuilder.append(" nested")
                }
                val message = messageBuilder.append(" JOSE object (").append(e).append("): ").append(joseObject).toString()
                throw nb.c_2("JWT processing failed.", nb.b_2.a_2(17, message), e)
            }
        }
        if (!hasSignature) {
            val issues = Collections.singletonList(nb.b_2.a_2(10, "Missing signature."))
            throw nb.c_2("The JWT has no signature but the JWT Consumer is configured to require one: " + originalJwt, issues)
        }

        // run the claims validators and collect every issue they report.
        val issues = ArrayList<nb.b_2.a_2>()
        for (validator in claimsVerifiers) {
            val issue: nb.b_2.a_2? = try {
                validator.a(jwtContext)
            } catch (e: mb.b_2) {
                nb.b_2.a_2(18, e.message)
            } catch (e: Exception) {
                nb.b_2.a_2(
                    17,
                    "Unexpected exception thrown from validator " + validator.javaClass.name + ": " +
                        e5.k0_2.h(e, nb.g_2::class.java)
                )
            }
            if (issue != null) {
                issues.add(issue)
            }
        }
        if (!issues.isEmpty()) {
            throw nb.c_2(
                "JWT (claims->" + jwtContext.b.b + ") rejected due to invalid claims or other invalid content.",
                issues
            )
        }
        logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"signed JWT verified\"")
        return decodeUnverifiedPayload(encodedJwt)
    }

    /**
     * Get the unsigned JSON payload from a JWT without verification.
     *
     * @param unsignedEncodedJwtPayload Base64URL encoded string of the JWT to analyze
     * @return the original JWT payload, if it was a valid JWT.  If not, the original value.
     */
    fun decodeUnverifiedPayload(unsignedEncodedJwtPayload: String): String {
        if(unsignedEncodedJwtPayload.split(*charArrayOf()).size != 3){
            logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"response received is not a JWT\"")
            return unsignedEncodedJwtPayload
        }

        return String(
            Base64.decode(
                unsignedEncodedJwtPayload.split(*charArrayOf())[1], Base64.URL_SAFE
            ), StandardCharsets.UTF_8
        )
    }

    @Throws(qb.e_2::class)
    fun createSignedJwt(context: Context, unsignedEncodedJwtPayload: String, publicKey: String?, deviceId: String?): String {
        // Get the headers used for creation of the JWT and apply the private key used for signing.
        val algorithm = if (DataManager.SessionConfigKey.get(context).getJwtServiceAccount() == null) "" else ""
        val builder : lb.g_2 = lb.g_2()
        builder.i("", "")
        builder.i("", algorithm)

        applySecurityProvider(builder)

        if (algorithm.equals("", true)) {
            builder.j(KeyStoreHelper.getEcPublicKey(context))
        }else {
            var ecPrivateKey: PrivateKey? = null
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null, null)
                var alias = DataManager.SessionConfigKey.get(context).getEcKeyPairAlias()
                // create a new EC key pair under a fresh alias when the stored one is missing
                if (!keyStore.containsAlias(alias)) {
                    KeyStoreHelper.logger.info("flow=[KEYSTORE] message=\"EC key alias doesn't exists\"")
                    alias = UUID.randomUUID().toString()
                    KeyStoreHelper.generateEcKeyPair(alias)
                    val settings = DataManager.SessionConfigKey.get(context)
                    settings.setEcKeyPairAlias(alias)
                }
                ecPrivateKey = keyStore.getKey(alias, null) as PrivateKey?
            } catch (e: Exception) {
                if (e is KeyStoreException || e is CertificateException || e is NoSuchAlgorithmException ||
                    e is IOException || e is UnrecoverableEntryException || e is InvalidAlgorithmParameterException ||
                    e is NoSuchProviderException || e is InvalidKeyException
                ) {
                    KeyStoreHelper.logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get EC private key, error=%s\"", e))
                } else {
                    throw e
                }
            }
            builder.j(ecPrivateKey)
        }
        if(deviceId == publicKey) {
            builder.i("", deviceId)
        }else{
            if (deviceId != null){
                builder.i("", deviceId)
            }
            builder.i("", publicKey)
        }
        builder.o(unsignedEncodedJwtPayload)
        return builder.l()
    }

    fun applySecurityProvider(builder: lb.g_2) {
        // When the SC provider is registered ahead of the Android keystore provider, sign through the workaround provider.
        if(Security.getProvider("") == null){
            logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"no SC provider found\"")
            return
        }else{
            logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"SC provider found\"")
        }
        val providerList = Security.getProviders()

        // Loop through all of the providers
        for(provider in providerList){
            // The SC provider comes first: use the workaround provider for signing.
            if(provider.name == ""){
                logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"SC provider overrides native provider, using workaround\"")

                val providerContext = db.a_2()
                providerContext.a.a = "AndroidKeyStoreBCWorkaround"
                builder.i = providerContext
                break
            }
            // Or if the keystore shows up first, we can safely use the native keystore.
            else if(provider.name == "AndroidKeyStoreBCWorkaround"){
                logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"SC provider is on low priority\"")
                break
            }
        }
    }
}
