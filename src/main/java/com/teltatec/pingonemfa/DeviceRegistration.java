/*
 * Read-only holder for a device registration: id, status, installed application and mobile device
 * details, region JWT and its jti, server public key, TOTP data and a list of authenticators, with
 * only getters and no setters.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.communication.models.AuthenticatorModel;

import java.util.ArrayList;

public final class DeviceRegistration extends BaseResponse {
    private ArrayList<AuthenticatorModel> authenticators;
    private String id;
    private InstalledAppInfo installedApplication;
    private MobileModelData mobileDevice;
    private String regionJwt;
    private String regionJwtJti;
    private String serverPublicKey;
    private String status;
    private OtpModel totp;

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller alter this
     * object's list.
     */
    public final ArrayList<AuthenticatorModel> getAuthenticators() {
        return this.authenticators;
    }

    public final String getId() {
        return this.id;
    }

    public final InstalledAppInfo getInstalledApplication() {
        return this.installedApplication;
    }

    public final MobileModelData getMobileDevice() {
        return this.mobileDevice;
    }

    public final String getRegionJwt() {
        return this.regionJwt;
    }

    public final String getRegionJwtJti() {
        return this.regionJwtJti;
    }

    public final String getServerPublicKey() {
        return this.serverPublicKey;
    }

    public final String getStatus() {
        return this.status;
    }

    public final OtpModel getTotp() {
        return this.totp;
    }
}
