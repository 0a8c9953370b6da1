package com.teltatec.pingonemfa;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * All key material is read when the request is constructed. publicKeyAlg is always "EC".
 * dataCenter is transient: it only routes the request to the target region.
 */
public final class SdkMigrationRequest extends BaseRequest {

    @SerializedName("signedMigrationJwt")
    private String signedMigrationJWT;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("metadata")
    private MetaData metaData;
    @SerializedName("publicKey")
    private String publicKey;
    @SerializedName("publicKeyAlg")
    private final String publicKeyAlgorithm;
    @SerializedName("publicKeyId")
    private String publicKeyId;

    private static final String SDK_MIGRATIONS_REQUEST_URL_POSTFIX = "/pingidSdkMigrations";

    private transient Region dataCenter;

    /**
     * The order matters only in that every field is filled before the request is sent. The
     * constructor reads the keystore and DataManager synchronously.
     */
    public SdkMigrationRequest(Context context){
        super(context);
        publicKeyAlgorithm = "EC";
        fillMetaData(context);
        setPublicKey(context);
        setPublicKeyId(context);
    }

    private void fillMetaData(Context context) {
        metaData = new MetaData(context);
    }

    public Region getDataCenter() {
        return dataCenter;
    }

    private void setPublicKey(Context context) {
        publicKey = KeyStoreHelper.getEcPublicKeyString(context);
    }

    private void setPublicKeyId(Context context) {
        publicKeyId = DataManager.SessionConfigKey.get(context).getSigningKeyAlias();
    }

    @Override
    public String getRequestType() {
        return "pingidsdkmigrations";
    }

    @Override
    public String getServicePostfix() {
        return SDK_MIGRATIONS_REQUEST_URL_POSTFIX;
    }

    @Override
    public boolean isDatabaseUpdatedOnSuccess() {
        // Success of this request updates the local database, unlike claim approval.
        return true;
    }

    public void setDataCenter(Region dataCenter) {
        this.dataCenter = dataCenter;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSignedMigrationJWT(String signedMigrationJWT) {
        this.signedMigrationJWT = signedMigrationJWT;
    }
}
