package com.teltatec.pingonemfa;

/**
 * There are no setters, so the fields are filled only through the annotated JSON names.
 */
public final class PairingResponse extends BaseResponse {
    @a9.b_2("installedApplication")
    private InstalledAppInfo installedApplicationModel;

    @a9.b_2("mobileDevice")
    private DeviceRegistration2 mobileDeviceData;

    @a9.b_2("pairingKey")
    private String pairingKey;

    @a9.b_2("serverPublicKey")
    private String serverPublicKey;

    public InstalledAppInfo getInstalledApplicationModel()
    {
        return installedApplicationModel;
    }

    public DeviceRegistration2 getMobileDeviceData()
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
