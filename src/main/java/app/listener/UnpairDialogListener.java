package app.listener;

import com.google.android.gms.internal.vision.LoginNavigation;
import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.teltatec.pingidsdkv2.PingOne;

import app.auth.AuthStateStore;
import app.ping.PingPreferences;

/**
 * Mode 1, the "Unpair" button of the migration failure dialog: the device's pairing, sign-in state
 * and SDK data are removed here, and the splash goes to the login to pair again.
 */
public final class UnpairDialogListener implements Runnable {
  public final int mode;
  public final SplashScreen activity;

  public UnpairDialogListener(int mode, SplashScreen activity) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void run() {
    PingOne.removePingOneLocalData(activity.getApplicationContext());
    PingPreferences.setPairingStatus(activity, false);
    AuthStateStore authStateStore = AuthStateStore.get(activity);
    authStateStore.saveState(null);
    authStateStore.stateReference.set(null);
    LoginNavigation.notPaired(activity);
  }
}
