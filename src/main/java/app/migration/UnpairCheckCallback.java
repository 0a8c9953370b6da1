package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.auth.AuthStateStore;
import app.dialog.UnpairedDeviceTask;
import app.ping.PingPreferences;
import app.ping2.PingRegistrationInfo;
import app.start.SplashProceedRunnable;
import app.ui.UiThreadTask;
import ia.e_2;
import ia.y1_2;

/**
 * Checks the pairing info fetched after the migration when PingFederate
 * authentication is enabled.
 * If the device was unpaired, the local pairing state is cleared, a
 * background task is launched on the main dispatcher and the splash screen
 * is informed. Otherwise the normal startup flow continues.
 */
public final class UnpairCheckCallback implements p0.a_2 {
    public final SplashScreen splashScreen;

    public UnpairCheckCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public final void accept(Object value) {
        PingRegistrationInfo pingRegistrationInfo = (PingRegistrationInfo) value;
        if (pingRegistrationInfo != null && pingRegistrationInfo.equals(PingRegistrationInfo.EMPTY)) {
            handleUnpairedDeviceScenario();
        } else {
            handlePairedDeviceScenario();
        }
    }

    private void handleUnpairedDeviceScenario() {
        tb.a_2.a.i("Device was unpaired");

        resetPairingStates();
        launchUnpairingProcess();
        splashScreen.runOnUiThread(new UiThreadTask(splashScreen,
                new DeviceUnpairedRunnable(0, splashScreen), 2));
    }

    private void resetPairingStates() {
        PingPreferences.setPairingStatus(splashScreen, false);

        AuthStateStore authStateStore = (AuthStateStore) AuthStateStore.get(splashScreen);
        authStateStore.setState(null);
        authStateStore.stateReference.set(null);
    }

    private void launchUnpairingProcess() {
        y1_2 job = e_2.a();
        p9.h_2 coroutineContext = p9.h_2.a_2.a_3.c(job, na.o_2.a);

        e_2.c(new na.c_2(coroutineContext), null, null,
                new UnpairedDeviceTask(splashScreen, null), 3);
    }

    private void handlePairedDeviceScenario() {
        tb.a_2.a.e("Device is paired. Proceeding");
        splashScreen.runOnUiThread(new UiThreadTask(splashScreen,
                new SplashProceedRunnable(splashScreen, 1), 2));
    }
}
