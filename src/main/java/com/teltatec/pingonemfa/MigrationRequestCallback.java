/*
 * Turns the outcome of a migration pairing request into one of two results: stored device data
 * followed by a pairing step, or a mapped error for the caller's status callback. Both failure
 * paths log, map the failure to a PingOneSDKError tagged with the region name, and hand it to
 * MigrationManager.handleMigrationError. On success the reply is parsed, the server key, device
 * id, marketing name and installed app id it carries are saved, and pairing continues with its
 * pairing key through a MigrationPairingCallback built around this object, which keeps the public
 * fields reachable in the next step.
 */
package com.teltatec.pingonemfa;

import android.content.Context;

import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.PingOneSdkFlows;

import com.google.gson.Gson;

/***
 * This class is used as a callback for the pairing request made during migration.
 */
public final class MigrationRequestCallback implements ResultCallback {

    public final PingOne.PingOneMigrationStatusCallback statusCallback;
    public final MigrationManager migrationService;
    /**
     * The name of region is passed to ErrorMapper with every error this callback reports.
     */
    public final Region region;
    public final Context context;


    public MigrationRequestCallback(MigrationManager migrationService, Context context, PingOne.PingOneMigrationStatusCallback callback, Region region) {
        this.migrationService = migrationService;
        this.context = context;
        this.statusCallback = callback;
        this.region = region;
    }

    @Override
    public void onException(final Throwable throwable) {
        MigrationManager.LOG.error("flow=[CONVERGENCE] message=\"migration pairing process ended-up with exception \"", throwable);

        final PingOneSDKError error = ErrorMapper.fromThrowableWithGeo(throwable, region.name());
        MigrationManager.handleMigrationError(context, error, statusCallback);
    }

    @Override
    public void onError(final int status, final String errorMsg) {
        MigrationManager.LOG.error("flow=[CONVERGENCE] message=\"migration pairing key request failed\"");

        // A server failure is mapped with the migration-specific error code and the raw message,
        // while onException maps from the throwable alone.
        final PingOneSDKError error = ErrorMapper.fromServerResponse(
                status, ErrorCode.ERROR_SERVER_ERROR_MIGRATION, errorMsg, region.name());
        MigrationManager.handleMigrationError(context, error, statusCallback);
    }

    @Override
    public void onSuccess(final String responseBody) {
        // Each value below is stored only when present, so a reply missing one keeps whatever
        // DataManager or preferences held before.
        PairingResponse pairingResponse = new Gson().fromJson(responseBody, PairingResponse.class);
        if (pairingResponse.getServerPublicKey() != null) {
            DataManager dataManager = DataManager.SessionConfigKey.get(context);
            dataManager.setSpkValue(pairingResponse.getServerPublicKey());
        }
        if (pairingResponse.getMobileDeviceData() != null && pairingResponse.getMobileDeviceData().getId() != null) {
            DataManager.SessionConfigKey.get(context).setMobileDeviceId(pairingResponse.getMobileDeviceData().getId());
        }
        if (pairingResponse.getMobileDeviceData() != null && pairingResponse.getMobileDeviceData().getMarketingName() != null) {
            DataManager dataManager = DataManager.SessionConfigKey.get(context);
            String marketingName = pairingResponse.getMobileDeviceData().getMarketingName();
            // The marketing name goes to preferences under the key DataManager supplies, not
            // through a DataManager setter.
            PreferenceWriter.storeValue(dataManager.getContext(), dataManager.getMobileDeviceMarketNameKey(), marketingName);
        }
        if (pairingResponse.getInstalledApplicationModel() != null && pairingResponse.getInstalledApplicationModel().getId() != null) {
            DataManager.SessionConfigKey.get(context).setInstalledAppId(pairingResponse.getInstalledApplicationModel().getId());
        }
        // Runs whether or not any field above was stored; the outcome of this step arrives at
        // MigrationPairingCallback, which holds this instance.
        new PingOneSdkFlows().pairWithKey(context, pairingResponse.getPairingKey(),
                new MigrationPairingCallback(this));
    }

}
