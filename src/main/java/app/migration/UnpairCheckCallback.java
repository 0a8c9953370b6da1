/*
 * Serves as the consumer given to PingSetup.fetchInfo when the PINGFEDERATEAUTH preference is set,
 * and splits on whether the fetched PingRegistrationInfo equals EMPTY. The unpaired branch runs
 * three steps in order: it clears the stored pairing flag and auth state, starts
 * UnpairedDeviceTask in a new coroutine scope, then posts DeviceUnpairedRunnable to the UI thread.
 * Any other value, null included, takes the paired branch and posts SplashStartupRunnable.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.auth.AuthStateStore;
import app.dialog.UnpairedDeviceTask;
import app.ping.PingPreferences;
import app.ping2.PingRegistrationInfo;
import app.ui.UiThreadTask;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import timber.log.Timber;

/**
 * Checks the pairing info fetched after the migration when PingFederate
 * authentication is enabled.
 * If the device was unpaired, the local pairing state is cleared, a
 * background task is launched on the main dispatcher and the splash screen
 * is informed. Otherwise the normal startup flow continues.
 */
public final class UnpairCheckCallback implements androidx.core.util.Consumer {
    public final SplashScreen splashScreen;

    public UnpairCheckCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public final void accept(Object value) {
        PingRegistrationInfo pingRegistrationInfo = (PingRegistrationInfo) value;
        // Only a non-null value equal to EMPTY counts as unpaired; null goes to the paired branch,
        // whereas PairingCheckCallback treats null as not paired.
        if (pingRegistrationInfo != null && pingRegistrationInfo.equals(PingRegistrationInfo.EMPTY)) {
            handleUnpairedDeviceScenario();
        } else {
            handlePairedDeviceScenario();
        }
    }

    private void handleUnpairedDeviceScenario() {
        Timber.w("Device was unpaired");

        // Clearing comes first, so the pairing flag is false and the auth state null before the
        // coroutine and the UI runnable are started.
        resetPairingStates();
        launchUnpairingProcess();
        splashScreen.runOnUiThread(new UiThreadTask(splashScreen,
                new DeviceUnpairedRunnable(0, splashScreen), 2));
    }

    private void resetPairingStates() {
        PingPreferences.setPairingStatus(splashScreen, false);

        AuthStateStore authStateStore = AuthStateStore.get(splashScreen);
        // Both the persisted state and the in-memory reference are cleared; resetting only one
        // would leave the other holding the old auth state.
        authStateStore.saveState(null);
        authStateStore.stateReference.set(null);
    }

    private void launchUnpairingProcess() {
        // A parentless SupervisorJob combined with the main dispatcher forms a fresh scope, so the
        // task runs on the main thread and is not cancelled along with any other scope.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineContext coroutineContext = job.plus(Dispatchers.getMain());

        // CoroutineStart.DEFAULT schedules the task at once; the returned Job is not kept, so
        // nothing here can cancel it later.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(coroutineContext), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new UnpairedDeviceTask(splashScreen, null));
    }

    private void handlePairedDeviceScenario() {
        Timber.i("Device is paired. Proceeding");
        splashScreen.runOnUiThread(new UiThreadTask(splashScreen,
                new SplashStartupRunnable(splashScreen, 0), 2));
    }
}
