/*
 * Gson model of a pairing response holding installed application and mobile device data, plus the
 * pairing key and server public key as strings. Fields are filled reflectively, and each getter
 * returns null when its field was absent.
 */
package com.teltatec.pingonemfa;

public final class PairingResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("installedApplication")
    private InstalledAppInfo installedApplicationModel;

    @com.google.gson.annotations.SerializedName("mobileDevice")
    private MobileDeviceData mobileDeviceData;

    @com.google.gson.annotations.SerializedName("pairingKey")
    private String pairingKey;

    @com.google.gson.annotations.SerializedName("serverPublicKey")
    private String serverPublicKey;

    public InstalledAppInfo getInstalledApplicationModel()
    {
        return installedApplicationModel;
    }

    public MobileDeviceData getMobileDeviceData()
    {
        return mobileDeviceData;
    }

    public String getPairingKey() {
        return pairingKey;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }
}
