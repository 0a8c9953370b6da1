package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.ping.PingPreferences;
import app.ping2.PingRegistrationInfo;
import app.ui.UiThreadTask;

/**
 * Handles the PingOne pairing info fetched after the PingId to PingOne
 * migration. A paired device is stored as paired and continues the startup
 * flow; otherwise the not-paired step runs on the UI thread.
 */
public final class PairingCheckCallback implements androidx.core.util.Consumer {

    public final SplashScreen splashScreen;

    public PairingCheckCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public final void accept(Object value) {
        PingRegistrationInfo info = (PingRegistrationInfo) value;
        boolean isPaired = hasPairedSuccessfully(info);
        if (isPaired) {
            PingPreferences.setPairingStatus(splashScreen, true);
        }

        Runnable nextActionRunnable = isPaired ? new SplashStartupRunnable(splashScreen, 0)
                : new SplashFinishRunnable(splashScreen);
        splashScreen.runOnUiThread(new UiThreadTask(splashScreen, nextActionRunnable, 2));
    }

    private boolean hasPairedSuccessfully(PingRegistrationInfo info) {
        return info != null && !info.equals(PingRegistrationInfo.EMPTY);
    }
}
