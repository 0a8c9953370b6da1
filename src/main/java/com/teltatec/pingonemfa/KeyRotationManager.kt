/*
 * Runs a rotation of the device's key pairs. handleRotationOrder accepts an order only from the
 * stored region and only while no other rotation holds the inProgress flag. It then either sends a
 * finalize request for an unfinished rotation, or creates new key pairs and sends a signed
 * PublicKeyUpdateRequest. RotationResponseHandler then calls updateKeyIds, commitRotation or
 * cancelRotation on the same instance. The handler list, the two lateinit handlers and inProgress
 * are shared state, so initHandlers must run before generateKeyPairs and buildRotationRequest.
 */
package com.teltatec.pingonemfa

import android.content.Context
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

internal class KeyRotationManager {
    /**
     * Handlers whose new key pairs are committed or discarded together; initHandlers replaces the
     * list, and commit and cancel empty it.
     */
    var list = LinkedList<KeyPairHolder>()
    lateinit var rsaRotationHandler: KeyPairHolder
    /**
     * Assigned only when the signing algorithm is ES256; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var esRotationHandler: KeyPairHolder
    /**
     * Set by compareAndSet when a rotation starts, and cleared on the failure paths here and in
     * RotationResponseHandler.
     */
    val inProgress = AtomicBoolean(false)

    val context: Context
    val logger = LoggerFactory.getLogger(KeyRotationManager::class.java)

    private val handlerFactory: KeyHandlerFactory

    constructor(context: Context) {
        this.context = context
        handlerFactory = KeyHandlerFactory(context)
    }

    fun handleRotationOrder(keyRotationStatus: String, geoCode: String) {
        logger.info("flow=[KEY_ROTATION] message=\"received an order to rotate keys with keyRotationStatus $keyRotationStatus\"")

        val region = RegionUtils.regionFromCode(geoCode)
        val dataManager = DataManager.SessionConfigKey.get(context)
        // An unknown geoCode gives a null region, and a region other than the stored one is
        // ignored; in both cases nothing changes.
        if (region == null || region != dataManager.getRegion()) {
            logger.info("flow=[KEY_ROTATION] message=\"No need to rotate since not initiated from trusted region\"")
            return
        }

        // Only one caller can switch false to true; a second order that arrives mid-rotation is
        // logged and dropped.
        if (!inProgress.compareAndSet(false, true)) {
            logger.warn("flow=[KEY_ROTATION] message=\"key rotation tries to start another process, while the previous one is not finished yet\"")
            return
        }

        try {
            // NOT_COMPLETED skips key generation and only asks the server to finalize.
            if (EnumLookup.findByName(keyRotationStatus) == KeyRotationStatus.NOT_COMPLETED) {
                requestPublicKeyUpdate()
                return
            }

            initHandlers()

            logger.info("flow=[KEY_ROTATION] message=\"start keys rotation\"")
            generateKeyPairs()
            val request = buildRotationRequest()

            RequestDispatcher.getInstance(context).sendRequest(request, RotationResponseHandler(request, this))
        } catch (e: Exception) {
            logger.error("flow=[KEY_ROTATION] message=exception in key rotation process: $e")
            deleteNewKeys()
            inProgress.set(false)
        }
    }

    fun initHandlers() {
        logger.debug("[]KEY_ROTATION] message=\"initialize handler list\"")
        list = LinkedList()
        // The EC handler is added only for ES256 signing; the RSA handler is always created
        // because it also supplies the encryption key.
        if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == "ES256") {
            esRotationHandler = handlerFactory.createKeyHandler("ES256")
            list.add(esRotationHandler)
        }
        rsaRotationHandler = handlerFactory.createKeyHandler("RS256")
        list.add(rsaRotationHandler)
    }

    fun generateKeyPairs() {
        logger.debug("flow=[KEY_ROTATION] message=\"populate new key-pair in each handler\"")
        for (handler in list) {
            logger.debug("flow=[KEY_ROTATION] message=\"creating key-pair for ${handler.keyId}\"")
            // Each handler gets a fresh key pair here, before buildRotationRequest reads
            // publicKeyString and keyPair.
            handler.reset()
        }
    }

    fun buildRotationRequest(): PublicKeyUpdateRequest {
        val request = PublicKeyUpdateRequest(context)

        // The signing key follows the configured algorithm: ES256 sends the EC key, and any other
        // value sends the RSA key.
        if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == "ES256") {
            request.publicKeyAlg = "EC"
            request.publicKey = esRotationHandler.publicKeyString
            request.publicKeyId = esRotationHandler.keyAlias
        } else {
            request.publicKeyAlg = "RSA"
            request.publicKey = rsaRotationHandler.publicKeyString
            request.publicKeyId = rsaRotationHandler.keyAlias
        }

        // The encryption key is always RSA. Its alias doubles as the challenge that
        // RotationResponseHandler expects back, encrypted with this key.
        request.encPublicKey = rsaRotationHandler.publicKeyString
        request.encPublicKeyChallenge = rsaRotationHandler.keyAlias
        // Signed with the new private key that matches publicKeyAlg, and only after every other
        // field is set.
        val jwt: String = if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == "ES256") {
            JwtHelper.signPublicKeyUpdate(context, request, esRotationHandler.keyPair.private)
        } else {
            JwtHelper.signPublicKeyUpdate(context, request, rsaRotationHandler.keyPair.private)
        }
        request.verificationString = jwt

        return request
    }

    fun requestPublicKeyUpdate() {
        RequestDispatcher.getInstance(context).sendRequest(FinalizeRotationRequest(context), KeyRotationCallback(this))
    }

    fun cancelRotation() = deleteNewKeys()

    fun commitRotation() {
        logger.debug("flow=[KEY_ROTATION] message=\"rotate and delete old keys on success\"")
        // Every handler is committed and then cancelled; clearing the list means a later
        // deleteNewKeys finds nothing to remove.
        for (handler in list) {
            handler.commit()
            handler.cancel()
        }
        list.clear()
    }

    fun updateKeyIds() {
        logger.debug("flow=[KEY_ROTATION] message=\"set the ids to the new uuids\"")
        val dataManager = DataManager.SessionConfigKey.get(context)
        // Stores the new aliases. The EC alias is updated only under ES256, the only case in which
        // esRotationHandler was initialized.
        dataManager.setRsaKeyPairAlias(rsaRotationHandler.keyAlias)

        if (DataManager.SessionConfigKey.get(context).jwtSigningAlgorithm == "ES256") {
            DataManager.SessionConfigKey.get(context).setEcKeyPairAlias(esRotationHandler.keyAlias)
        }
    }

    fun deleteNewKeys() {
        logger.debug("flow=[KEY_ROTATION] message=\"delete new keys on failure\"")
        // Shared by every failure path; on an empty list it only logs.
        for (handler in list) {
            handler.cancel()
        }
        list.clear()
    }

    companion object {
        /** The one rotation manager that every caller shares. */
        @JvmField
        val helper = KeyRotationManagerHolder()
    }
}
