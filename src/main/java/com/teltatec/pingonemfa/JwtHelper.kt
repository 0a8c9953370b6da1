/*
 * JwtHelper builds compact JWS strings for outgoing requests and verifies signed JWTs that come
 * back from the server. On the outgoing side, createSignedRequestJwt and signPayload read the
 * session config from DataManager.SessionConfigKey and emit an unsigned token when no server
 * public key is stored; otherwise they hand off to createSignedJwt, which picks a key, routes
 * signing through applySecurityProvider and sets the key-related headers. On the incoming side,
 * verifyJwt resolves an RSA public key by region code, falling back to the unverified response
 * body, then unwraps nested JOSE layers, checks each signature, runs the claim validators and
 * returns the decoded outer payload. Both sides share the session config object, which the
 * fallbacks write to (spkValue, EC key alias).
 */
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
import com.google.gson.Gson
import org.jose4j.jca.ProviderContext
import org.jose4j.jwa.AlgorithmConstraints
import org.jose4j.jwe.JsonWebEncryption
import org.jose4j.jws.JsonWebSignature
import org.jose4j.jwt.JwtClaims
import org.jose4j.jwt.MalformedClaimException
import org.jose4j.jwt.consumer.*
import org.jose4j.jwx.JsonWebStructure
import org.jose4j.lang.ExceptionHelp
import org.jose4j.lang.JoseException

/**
 * Simplifies the creation, signing, and verification of JWT messages exchanged with the server.
 */
object JwtHelper {

    /**
     * The Logger is created on first use, and the default lazy initializer is synchronized, so
     * concurrent first calls still get a single instance.
     */
    val loggerLazy: Lazy<Logger> = lazy {
        LoggerFactory.getLogger(JwtHelper::class.java)
    }
    /**
     * Every read goes through loggerLazy, so all log calls in this object share the one Logger.
     */
    val logger : org.slf4j.Logger
        get() = loggerLazy.value

    /**
     * Returns a compact JWS of request.toJsonString(). When spkValue is null the token is
     * unsigned. Otherwise the token is signed through createSignedJwt, and request.kid is set
     * before serialization when the signing key alias differs from request.dvc, so kid ends up
     * inside the payload. JoseException from jose4j propagates to the caller.
     */
    @JvmStatic
    @Throws(JoseException::class)
    fun createSignedRequestJwt(context: Context, request: BaseRequest): String {
        // The assignment to spkValue below is made on this settings object.
        val settings = DataManager.SessionConfigKey.get(context)

        // Without a server public key the device is not trusted: reset the stored value and return an unsigned JWT.
        if(settings.spkValue == null){
            logger.debug("flow=" + "[CREATE_JWT]" + " message=\"Device is not trusted, unable to sign request\"")
            // After this assignment spkValue is non-null on this object, so a later null check
            // against the same object takes the signing path.
            settings.spkValue = ""
            val payload = request.toJsonString()
            val builder = JsonWebSignature()
            builder.setHeader("", "")
            builder.setHeader("", "none")
            // Lifts jose4j's default algorithm restrictions so the token can be serialized without
            // a key.
            builder.setAlgorithmConstraints(AlgorithmConstraints.NO_CONSTRAINTS)
            builder.setPayload(payload)
            // No key was set, so the serialized token carries no signature computed from a key.
            return builder.compactSerialization
        }
        val pubKeyLatest = DataManager.SessionConfigKey.get(context).getSigningKeyAlias()
        // Example: dvc "A" and alias "B" sets kid to "B". When both are "A", kid keeps whatever
        // value the request already had.
        if (pubKeyLatest != request.dvc) {
            request.kid = pubKeyLatest
        }

        // Serialization happens after the kid assignment, so the payload includes it.
        // createSignedJwt compares dvc and the alias to decide which headers to write.
        return createSignedJwt(context, request.toJsonString(), pubKeyLatest, request.dvc)
    }

    /**
     * Same untrusted fallback as createSignedRequestJwt, applied to a raw payload string with no
     * kid handling.
     */
    @Throws(JoseException::class)
    fun signPayload(context: Context, payload: String): String {
        val settings = DataManager.SessionConfigKey.get(context)

        // Without a server public key the device is not trusted: reset the stored value and return an unsigned JWT.
        if(settings.spkValue == null){
            logger.debug("flow=" + "[CREATE_JWT]" + " message=\"Device is not trusted, unable to sign payload\"")
            settings.spkValue = ""
            val builder = JsonWebSignature()
            builder.setHeader("", "")
            builder.setHeader("", "none")
            builder.setAlgorithmConstraints(AlgorithmConstraints.NO_CONSTRAINTS)
            builder.setPayload(payload)
            return builder.compactSerialization
        }
        // A null deviceId makes createSignedJwt write only the alias header, unless the alias is
        // also null. In that case the two values compare equal and the equal-values branch runs.
        return createSignedJwt(context, payload, DataManager.SessionConfigKey.get(context).getSigningKeyAlias(), null)
    }

    /**
     * Builds a KeyRotationVerificationString from the update request plus device and session
     * identifiers, with publicKeyId passed in two positions. It then signs that payload with the
     * caller's privateKey rather than a keystore lookup. Unlike the other signing methods, it has
     * no unsigned fallback when spkValue is null.
     */
    internal fun signPublicKeyUpdate(context: Context, updatePublicKeyRequest: PublicKeyUpdateRequest, privateKey: PrivateKey): String {
        val verifiedPayload = KeyRotationVerificationString(
            updatePublicKeyRequest.publicKey,
            updatePublicKeyRequest.publicKeyAlg,
            updatePublicKeyRequest.publicKeyId,
            updatePublicKeyRequest.encPublicKey,
            updatePublicKeyRequest.encPublicKeyChallenge,
            DeviceInfoUtil.getDeviceIdentifier(context),
            DataManager.SessionConfigKey.get(context).globalId,
            updatePublicKeyRequest.publicKeyId,
            DataManager.SessionConfigKey.get(context).installedAppId,
            DataManager.SessionConfigKey.get(context).mobileDeviceId
        )
        val builder = JsonWebSignature()
        builder.setHeader("", "")
        builder.setHeader("", if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == null) "" else "")

        // The mobile device header is added only when a mobileDeviceId is stored.
        if (DataManager.SessionConfigKey.get(context).mobileDeviceId != null) {
            builder.setHeader("", DataManager.SessionConfigKey.get(context).mobileDeviceId)
        }
        builder.setHeader("", updatePublicKeyRequest.publicKeyId)

        builder.setPayload(verifiedPayload.toJsonString())

        // The provider context must be attached before compactSerialization, because that is the
        // step that performs the signing.
        applySecurityProvider(builder)

        builder.setKey(privateKey)
        return builder.compactSerialization
    }

    /**
     * Verify that an incoming message from the server is properly authenticated.
     *
     * @param context Android application context
     * @param encodedJwt Base64URL encoded string of the JWT to analyze
     * @param regionCode code of the region whose public key verifies the JWT
     * @return the original encodedJwt provided, in unencoded form if it was a JWT to begin with.
     */
    @JvmStatic
    fun verifyJwt(context: Context, encodedJwt: String, regionCode: String): String {
        // if this is actually not a JWT, then log this and just pass it along.
        if (encodedJwt.split(*charArrayOf()).size != 3) {
            logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"response received is not a JWT\"")
            // Returned unchanged, so a body that does not split into three parts skips key lookup
            // and every signature check.
            return encodedJwt
        }
        logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"verifying signed JWT\"")
        // Stays null until a key source matches. The region lookup is tried first, then the
        // response body.
        var serverPublicKey: String? = null
        // if it's not a known region
        if(!RegionUtils.isKnownRegion(regionCode)){
            // look up the dynamic geo public key among the stored dynamic regions
            val geoRepository = GeoRepository()
            val settings = DataManager.SessionConfigKey.get(context)
            // The first stored dynamic geo whose name equals regionCode wins. Its regionPublicKey
            // may be null, which sends control to the response-body fallback below.
            for ((region, regionData) in settings.getDynamicGeos()) {
                if(region.name == regionCode){
                    geoRepository.logger.info("flow=" + "[JWT_VERIFICATION]" + " message=\"fetch server public key for dynamic geo {}\"", region.name)
                    serverPublicKey = regionData?.regionPublicKey
                    break
                }
            }
        }else{
            // The !! throws NullPointerException if regionFromCode returns null for a code that
            // isKnownRegion accepted.
            val region : Region = RegionUtils.regionFromCode(regionCode)!!
            val settings = DataManager.SessionConfigKey.get(context)
            // The session's active region uses spkValue. Any other known region uses the key
            // stored in the regions copy, and stays null when that region has no entry.
            if(region == settings.getRegion()) {
                serverPublicKey = settings.spkValue
            }else if(region == settings.getRegion()){
                serverPublicKey = settings.spkValue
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
            // The body is decoded without any signature check, only to look for a serverPublicKey
            // field.
            val trustJwtResponse: String = decodeUnverifiedPayload(encodedJwt)
            val gson = Gson()
            val unsignedResponse = gson.fromJson(trustJwtResponse, TrustResponse::class.java)
            if (unsignedResponse.serverPublicKey == null) {
                logger.error("flow=" + "[JWT_VERIFICATION]" + " message=\"no server public key found, cannot verify JWT\"")
                // With no key from any source, the decoded payload is returned without any
                // signature check having run.
                return decodeUnverifiedPayload(encodedJwt)
            } else {
                serverPublicKey = unsignedResponse.serverPublicKey
            }
        }

        // decode the server's RSA public key.
        val keyBytes = Base64.decode(serverPublicKey, Base64.NO_WRAP)
        // The key must be a Base64 (NO_WRAP) X.509 SubjectPublicKeyInfo for RSA. Bad Base64 throws
        // IllegalArgumentException, and a wrong encoding throws InvalidKeySpecException.
        val keyFactory = KeyFactory.getInstance("RSA")
        val signingKey: PublicKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))

        // configure validators to verify signing parameters, signing algorithm and signature of the token.
        val claimsValidator = NumericDateValidator()
        val customValidators: MutableList<ErrorCodeValidator> = ArrayList()
        // With PERMIT, jose4j rejects any algorithm missing from this list with a JoseException
        // during verification. That exception lands in the error-17 catch below.
        val algorithmConstraints = AlgorithmConstraints(
            AlgorithmConstraints.ConstraintType.PERMIT,
            *arrayOf("")
        )
        // Each validator is built with its "required" flag off, so a missing aud, iss, sub or jti
        // is not an issue by itself. NumericDateValidator runs with default settings.
        val claimsVerifiers: MutableList<ErrorCodeValidator> = ArrayList()
        claimsVerifiers.add(AudValidator(emptySet(), false))
        claimsVerifiers.add(IssValidator(null, false))
        claimsVerifiers.add(claimsValidator)
        claimsVerifiers.add(SubValidator(false))
        claimsVerifiers.add(JtiValidator(false))
        claimsVerifiers.addAll(customValidators)
        // jwtContext wraps an unmodifiable view of this same list, so objects added by the loop
        // are visible through it.
        val joseObjects = LinkedList<JsonWebStructure>()
        var jwtContext = JwtContext(encodedJwt, null, Collections.unmodifiableList(joseObjects))

        // unwrap nested JOSE objects until the claims are reached.
        var currentToken = encodedJwt
        var claims: JwtClaims? = null
        // Example: a JWS whose content type marks a nested JWT, wrapping a JWS with a JSON
        // payload. Pass one adds the outer object and moves currentToken to its payload. Pass two
        // parses the claims and adds the inner object at the front, leaving [inner, outer].
        while (claims == null) {
            val jwt: JsonWebStructure
            val nextDecodedToken: String
            val isNestedJwt: Boolean
            try {
                jwt = JsonWebStructure.fromCompactSerialization(currentToken)
                if (jwt is JsonWebSignature) {
                    nextDecodedToken = jwt.unverifiedPayload
                } else {
                    val jwtPayload = jwt as JsonWebEncryption
                    jwtPayload.setKey(null)
                    nextDecodedToken = jwtPayload.payload
                }
                // The content type header alone decides whether the payload is unwrapped again or
                // parsed as claims.
                isNestedJwt = isNestedJwt(jwt)
            } catch (e: JoseException) {
                throw invalidJwt("Unable to process", joseObjects, currentToken, e, jwtContext)
            } catch (e: InvalidJwtException) {
                throw e
            } catch (e: Exception) {
                throw invalidJwt("Unexpected exception encountered while processing", joseObjects, currentToken, e, jwtContext)
            }

            // if the payload is also a JWT, we'll have to unwrap that payload as well.
            if (isNestedJwt) {
                currentToken = nextDecodedToken
            }
            // if our payload is plain JSON, it is the last link in the JWT chain.
            else {
                try {
                    claims = JwtClaims.parse(nextDecodedToken)
                    // The context is rebuilt with the parsed claims so the claim validators
                    // further down can read them.
                    jwtContext = JwtContext(encodedJwt, claims, Collections.unmodifiableList(joseObjects))
                } catch (e: InvalidJwtException) {
                    throw e
                } catch (e: JoseException) {
                    throw invalidJwt("Unable to process", joseObjects, currentToken, e, jwtContext)
                } catch (e: Exception) {
                    throw invalidJwt("Unexpected exception encountered while processing", joseObjects, currentToken, e, jwtContext)
                }
            }
            // Runs on the final pass too, so the object holding the claims is included before the
            // loop ends.
            joseObjects.addFirst(jwt)
        }

        // verify the signature of every JOSE object, innermost first.
        val joseObjectList = ArrayList(jwtContext.joseObjects)
        // originalJwt is only used in the missing-signature message below.
        val originalJwt = jwtContext.jwt
        var hasSignature = false
        // Index runs from last to first, so with [inner, outer] the outer object is checked first.
        // Its enclosedObjects, taken from the indices after it, are empty; for inner they are
        // [outer], which adds "nested" to error messages.
        for (index in joseObjectList.size - 1 downTo 0) {
            val enclosedObjects = joseObjectList.subList(index + 1, joseObjectList.size)
            val joseObject = joseObjectList[index]
            try {
                if (joseObject is JsonWebSignature) {
                    // An object reporting this unsecured value still goes through verifySignature,
                    // but it does not count toward hasSignature.
                    val isUnsecured = "none" == joseObject.headers.getStringHeaderValue("")
                    joseObject.setAlgorithmConstraints(algorithmConstraints)
                    joseObject.setKey(signingKey)
                    if (!joseObject.verifySignature()) {
                        // InvalidJwtSignatureException is a subclass of InvalidJwtException, so
                        // the catch below rethrows it unchanged.
                        throw InvalidJwtSignatureException(joseObject, jwtContext)
                    }
                    if (!isUnsecured) {
                        hasSignature = true
                    }
                } else {
                    (joseObject as JsonWebEncryption).plaintextBytes
                }
            } catch (e: JoseException) {
                val messageBuilder = StringBuilder("Unable to process")
                if (!enclosedObjects.isEmpty()) {
                    messageBuilder.append(" nested")
                }
                val message = messageBuilder.append(" JOSE object (cause: ").append(e).append("): ").append(joseObject)
                    .toString()
                throw InvalidJwtException("JWT processing failed.", ErrorCodeValidator.Error(17, message), e, jwtContext)
            } catch (e: InvalidJwtException) {
                throw e
            } catch (e: Exception) {
                val messageBuilder = StringBuilder("Unexpected exception encountered while processing")
                if (!enclosedObjects.isEmpty()) {
                    messageBuilder.append(" nested")
                }
                val message = messageBuilder.append(" JOSE object (").append(e).append("): ").append(joseObject).toString()
                throw InvalidJwtException("JWT processing failed.", ErrorCodeValidator.Error(17, message), e, jwtContext)
            }
        }
        // At least one layer must carry a real signature. Otherwise error code 10 is raised, even
        // when every verifySignature call passed.
        if (!hasSignature) {
            val issues = Collections.singletonList(ErrorCodeValidator.Error(10, "Missing signature."))
            throw InvalidJwtException("The JWT has no signature but the JWT Consumer is configured to require one: " + originalJwt, issues, jwtContext)
        }

        // run the claims validators and collect every issue they report.
        val issues = ArrayList<ErrorCodeValidator.Error>()
        // Every validator runs, and their issues are collected rather than failing on the first
        // one. MalformedClaimException maps to code 18, and any other exception maps to code 17.
        for (validator in claimsVerifiers) {
            val issue: ErrorCodeValidator.Error? = try {
                validator.validate(jwtContext)
            } catch (e: MalformedClaimException) {
                ErrorCodeValidator.Error(18, e.message)
            } catch (e: Exception) {
                ErrorCodeValidator.Error(
                    17,
                    "Unexpected exception thrown from validator " + validator.javaClass.name + ": " +
                        ExceptionHelp.toStringWithCausesAndAbbreviatedStack(e, JwtConsumer::class.java)
                )
            }
            if (issue != null) {
                issues.add(issue)
            }
        }
        // One exception reports every collected issue along with the raw claims JSON.
        if (!issues.isEmpty()) {
            throw InvalidJwtException(
                "JWT (claims->" + jwtContext.jwtClaims.rawJson + ") rejected due to invalid claims or other invalid content.",
                issues, jwtContext
            )
        }
        logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"signed JWT verified\"")
        // Decodes the outer token's payload, not the verified claims. For a nested token this
        // returns the inner compact JWT text.
        return decodeUnverifiedPayload(encodedJwt)
    }

    /**
     * Get the unsigned JSON payload from a JWT without verification.
     *
     * @param unsignedEncodedJwtPayload Base64URL encoded string of the JWT to analyze
     * @return the original JWT payload, if it was a valid JWT.  If not, the original value.
     */
    fun decodeUnverifiedPayload(unsignedEncodedJwtPayload: String): String {
        // Input that does not split into exactly three parts is treated as not being a JWT.
        if(unsignedEncodedJwtPayload.split(*charArrayOf()).size != 3){
            logger.warn("flow=" + "[JWT_VERIFICATION]" + " message=\"response received is not a JWT\"")
            return unsignedEncodedJwtPayload
        }

        // Decodes the second part with the URL_SAFE flag as UTF-8. Invalid Base64 throws
        // IllegalArgumentException.
        return String(
            Base64.decode(
                unsignedEncodedJwtPayload.split(*charArrayOf())[1], Base64.URL_SAFE
            ), StandardCharsets.UTF_8
        )
    }

    /**
     * Chooses the signing key from the algorithm value: either KeyStoreHelper's EC key, or the EC
     * private key held in AndroidKeyStore. It then writes the device and key headers and
     * serializes the payload.
     */
    @Throws(JoseException::class)
    fun createSignedJwt(context: Context, unsignedEncodedJwtPayload: String, publicKey: String?, deviceId: String?): String {
        // Get the headers used for creation of the JWT and apply the private key used for signing.
        val algorithm = if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == null) "" else ""
        val builder = JsonWebSignature()
        builder.setHeader("", "")
        builder.setHeader("", algorithm)

        applySecurityProvider(builder)

        if (algorithm.equals("", true)) {
            builder.setKey(KeyStoreHelper.getEcPublicKey(context))
        }else {
            var ecPrivateKey: PrivateKey? = null
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // An AndroidKeyStore instance must be loaded, with null parameters, before its
                // aliases or keys can be read.
                keyStore.load(null, null)
                var alias = DataManager.SessionConfigKey.get(context).getEcKeyPairAlias()
                // create a new EC key pair under a fresh alias when the stored one is missing
                if (!keyStore.containsAlias(alias)) {
                    KeyStoreHelper.logger.info("flow=[KEYSTORE] message=\"EC key alias doesn't exists\"")
                    // A random UUID becomes the new alias. It is generated into the keystore and
                    // saved to the settings so the next call finds it.
                    alias = UUID.randomUUID().toString()
                    KeyStoreHelper.generateEcKeyPair(alias)
                    val settings = DataManager.SessionConfigKey.get(context)
                    settings.setEcKeyPairAlias(alias)
                }
                ecPrivateKey = keyStore.getKey(alias, null) as PrivateKey?
            } catch (e: Exception) {
                // The listed checked exceptions are logged and swallowed, leaving ecPrivateKey
                // null when it reaches setKey. Any other exception propagates.
                if (e is KeyStoreException || e is CertificateException || e is NoSuchAlgorithmException ||
                    e is IOException || e is UnrecoverableEntryException || e is InvalidAlgorithmParameterException ||
                    e is NoSuchProviderException || e is InvalidKeyException
                ) {
                    KeyStoreHelper.logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get EC private key, error=%s\"", e))
                } else {
                    throw e
                }
            }
            builder.setKey(ecPrivateKey)
        }
        // Examples: deviceId "D" with publicKey "D" writes a single header with "D". "D" with "K"
        // writes both headers. null with "K" writes only "K". Both null compare equal, so the
        // first branch runs with null.
        if(deviceId == publicKey) {
            builder.setHeader("", deviceId)
        }else{
            if (deviceId != null){
                builder.setHeader("", deviceId)
            }
            builder.setHeader("", publicKey)
        }
        builder.setPayload(unsignedEncodedJwtPayload)
        return builder.compactSerialization
    }

    /**
     * Returns early when the provider looked up at the top is not registered. Otherwise it scans
     * Security.getProviders() in priority order, and whichever of the two matched names appears
     * first decides the outcome. If neither appears, the builder is left unchanged.
     */
    fun applySecurityProvider(builder: JsonWebSignature) {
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

                val providerContext = ProviderContext()
                // suppliedKeyProviderContext covers operations using the key passed to setKey.
                // Signing therefore goes through the named workaround provider for every JCA type.
                providerContext.suppliedKeyProviderContext.generalProvider = "AndroidKeyStoreBCWorkaround"
                builder.setProviderContext(providerContext)
                break
            }
            // Or if the keystore shows up first, we can safely use the native keystore.
            else if(provider.name == "AndroidKeyStoreBCWorkaround"){
                logger.debug("flow=" + "[JWT_VERIFICATION]" + " message=\"SC provider is on low priority\"")
                // The workaround provider already outranks the other, so no provider context is
                // set.
                break
            }
        }
    }

    /** The payload of a JOSE object is itself a JWT when its content type says so. */
    private fun isNestedJwt(joseObject: JsonWebStructure): Boolean {
        val cty = joseObject.contentTypeHeaderValue
        // The comparison ignores case. A null content type counts as plain JSON, which ends the
        // unwrapping loop.
        return cty != null && (cty.equals("jwt", true) || cty.equals("application/jwt", true))
    }

    /**
     * Builds the error but does not throw it; the callers throw. "nested" is added when
     * joseObjects already holds an enclosing layer, and the error code is 17.
     */
    private fun invalidJwt(prefix: String, joseObjects: List<JsonWebStructure>, token: String, e: Exception, jwtContext: JwtContext): InvalidJwtException {
        val message = StringBuilder(prefix).append(if (joseObjects.isEmpty()) "" else " nested")
            .append(" JOSE object (cause: ").append(e).append("): ").append(token).toString()
        return InvalidJwtException("JWT processing failed.", ErrorCodeValidator.Error(17, message), e, jwtContext)
    }
}
