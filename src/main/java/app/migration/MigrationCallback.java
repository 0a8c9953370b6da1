/*
 * Receives the PingOne SDK's migration outcome and turns it into the splash screen's next step.
 * onComplete logs the status, pairing info and error together, then switches on the status to pick
 * a handler. The only state is the splash screen and retry count given to the constructor. The
 * screen supplies the context, UI thread and handler for every branch. The count is carried into
 * the delayed retry or countdown task, so the next attempt sees it. A finished migration continues
 * by fetching pairing info with one of two consumers, chosen by a stored preference flag.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.migration.MigrationStatus;
import com.teltatec.pingidsdkv2.types.PairingInfo;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.ping.PingPreferences;
import app.ping2.PingSetup;
import app.ui.UiThreadTask;
import androidx.preference.PreferenceManager;
import timber.log.Timber;

/**
 * Callback handler for the PingId to PingOne data migration status.
 * Logs the reported status and routes the splash screen to the next step:
 * pairing verification after a completed (or not needed) migration, an
 * error dialog after a failure, and a delayed new attempt while the
 * migration failed temporarily or is still in progress.
 */
public final class MigrationCallback implements
   PingOne.PingOneMigrationStatusCallback {

   public final SplashScreen splashScreen;
   /**
    * Attempt counter passed on unchanged; MigrationRetryTask hands one less to
    * SplashScreen.retryMigration, so a count of 3 here reaches the screen as 2.
    */
   public final int retryCount;

   public MigrationCallback(SplashScreen splashScreen, int retryCount) {
      this.splashScreen = splashScreen;
      this.retryCount = retryCount;
   }

   @Override
   public final void onComplete(MigrationStatus migrationStatus, PairingInfo pairingInfo, PingOneSDKError pingOneSDKError) {

      // Logging runs before the switch, so every reported outcome is recorded before any branch
      // posts work.
      logMigrationDetails(migrationStatus, pairingInfo, pingOneSDKError);

      // Switching on an enum needs a non-null status; a null one throws NullPointerException here,
      // after the log line.
      switch (migrationStatus) {
         case DONE:
         case NOT_NEEDED:
            handleSuccessfulMigrationOrNoMigrationNeeded(migrationStatus,
                    pairingInfo);
            break;
         case FAILED:
            handleMigrationFailure();
            break;
         case TEMPORARILY_FAILED:
            handleMigrationRetry();
            break;
         case IN_PROGRESS:
            handleInProgressMigration();
            break;
      }
   }

   private void logMigrationDetails(MigrationStatus status, PairingInfo info, PingOneSDKError error) {
      Timber.i("PingId -> PingOne migration " + status + " " + info + " error: " + error);
   }

   private void handleMigrationFailure() {
      Timber.e(new RuntimeException("PingId -> PingOne migration failed"));
      // The dialog touches views, so it is posted to the UI thread; true selects the dialog with
      // the unpair option instead of the toast-and-finish path.
      splashScreen.runOnUiThread(new MigrationFailureDialog(splashScreen, true));
   }

   private void handleMigrationRetry() {
      Timber.i("PingId -> PingOne migration temporary failed. Retrying");
      // The retry is posted on the splash screen's handler 1000 ms later instead of running at
      // once.
      splashScreen.handler.postDelayed(new MigrationRetryTask(splashScreen,
              retryCount), 1000L);
   }

   private void handleInProgressMigration() {
      Timber.i("PingId -> PingOne migration in progress");
      // The in-progress case waits the same 1000 ms but hands the count to SplashCountdownTask
      // instead of retrying the migration directly.
      splashScreen.handler.postDelayed(new SplashCountdownTask(splashScreen,
              retryCount), 1000L);
   }

   private void handleSuccessfulMigrationOrNoMigrationNeeded(
           MigrationStatus status, PairingInfo info) {

      if (status == MigrationStatus.NOT_NEEDED) {
         Timber.i("PingId -> PingOne migration not needed");
      } else {
         Analytics.track(new AnalyticsEvent("pingIdMigrationCompeted"));
         Timber.i("PingId -> PingOne migration completed successfully");
         // Only a completed migration marks Ping as configured; NOT_NEEDED leaves that preference
         // as it was.
         PingPreferences.setPingConfigured(splashScreen, true);
      }
      // The PINGFEDERATEAUTH preference, false when absent, takes priority over the pairing info:
      // when set, the unpair check runs even if info is null.
      if (PreferenceManager.getDefaultSharedPreferences(splashScreen).getBoolean("PINGFEDERATEAUTH", false)) {
         PingSetup.fetchInfo(splashScreen, new UnpairCheckCallback(splashScreen));
         return;
      }
      // Without the flag, pairing is checked only when the SDK returned pairing info; null info
      // skips the fetch and goes straight to the finish runnable.
      if (info != null) {
         PingSetup.fetchInfo(splashScreen, new PairingCheckCallback(splashScreen));
         return;
      }
      splashScreen.runOnUiThread(new UiThreadTask(splashScreen,
              new SplashFinishRunnable(splashScreen), 2));
   }
}
