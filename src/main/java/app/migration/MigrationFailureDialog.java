/*
 * Posted to the UI thread by MigrationCallback, it uses its constructor flag to choose between an
 * analytics-tracked error dialog that offers unpairing and a long toast followed by finishing the
 * activity.
 */
package app.migration;

import android.graphics.Color;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.dialog.AlertDialogFactory;
import app.listener.UnpairDialogListener;

/**
 * Reports a PingId to PingOne data migration that did not go through.
 * Either shows an error dialog offering to unpair the device, or shows a
 * toast and closes the splash screen.
 */
public final class MigrationFailureDialog implements Runnable {

   public final SplashScreen activity;
   /**
    * False ends the screen: after the toast the activity finishes and no dialog is shown.
    */
   public final boolean showFailureDialog;

   public MigrationFailureDialog(SplashScreen activity, boolean showFailureDialog) {
      this.activity = activity;
      this.showFailureDialog = showFailureDialog;
   }

   @Override
   public final void run() {
      if (showFailureDialog) {
         showPermanentFailureDialog();
      } else {
         showTemporaryFailureToast();
      }
   }

   private void showPermanentFailureDialog() {
      Analytics.track(new AnalyticsEvent("pingIdMigrationFailed"));

      // The positive button is labelled with the unpair string, and its clicks go to
      // UnpairDialogListener for this activity.
      AlertDialog dialog = AlertDialogFactory.create(
              activity,
              activity.getString(R.string.unable_to_migrate_data_title),
              activity.getString(R.string.unable_to_migrate_data_message),
              activity.getString(R.string.unpair),
              new UnpairDialogListener(1, activity)
      );

      // The factory may return null, in which case there is no button to colour and this step is
      // skipped.
      if (dialog != null) {
         dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
      }
   }

   private void showTemporaryFailureToast() {
      Toast.makeText(activity, R.string.migration_not_done,
              Toast.LENGTH_LONG).show();
      // Finishing right after show still lets the toast appear, since a toast is not tied to the
      // activity's window.
      activity.finish();
   }
}
