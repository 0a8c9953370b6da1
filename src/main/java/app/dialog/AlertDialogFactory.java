package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.ValueCallback;

/**
 * Builds and shows the app's alert dialogs. Each button runs its action, if it has one, and closes
 * the dialog; a button with no text reads "OK". A timed dialog closes itself after its seconds.
 */
public final class AlertDialogFactory {
  private AlertDialogFactory() {}

  public static AlertDialog showDialog(Activity activity, String title, String message, String button, Runnable action) {
    return showDialog(activity, title, message, button, action, null, null);
  }

  /**
   * The second button is added only when it has text.
   */
  public static AlertDialog showDialog(Activity activity, String title, String message, String button, Runnable action,
      String secondButton, Runnable secondAction) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(button != null ? button : activity.getString(android.R.string.ok), (dialog, which) -> run(action));
    if (secondButton != null) {
      builder.setNegativeButton(secondButton, (dialog, which) -> run(secondAction));
    }
    // A dialog whose button acts must be answered; a plain message may be dismissed.
    builder.setCancelable(action == null && secondAction == null);
    return builder.show();
  }

  public static AlertDialog showMessageDialog(Activity activity, String title, String message, String button) {
    return showDialog(activity, title, message, button, null);
  }

  public static AlertDialog create(Activity activity, String title, String message, String button, Runnable action) {
    return showDialog(activity, title, message, button, action);
  }

  public static AlertDialog create(Activity activity, String title, String message, String button, Runnable action,
      int timeoutSeconds) {
    AlertDialog dialog = showDialog(activity, title, message, button, action);
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if (dialog.isShowing() && !activity.isDestroyed()) {
        dialog.dismiss();
      }
    }, timeoutSeconds * 1000L);
    return dialog;
  }

  public static AlertDialog showTimedDialog(Activity activity, String title, String message, String button, Runnable action,
      int timeoutSeconds) {
    return create(activity, title, message, button, action, timeoutSeconds);
  }

  /**
   * Hands the callback the seconds left, from the given number down to 0, one a second on the main
   * thread. It stops early once the activity is destroyed.
   */
  public static void showCountdown(Activity activity, int seconds, ValueCallback<Integer> callback) {
    new Handler(Looper.getMainLooper()).post(new Ticker(activity, seconds, callback));
  }

  private static void run(Runnable action) {
    if (action != null) {
      action.run();
    }
  }

  private static final class Ticker implements Runnable {
    private final Activity activity;
    private final ValueCallback<Integer> callback;
    private int remaining;

    Ticker(Activity activity, int seconds, ValueCallback<Integer> callback) {
      this.activity = activity;
      this.remaining = seconds;
      this.callback = callback;
    }

    @Override
    public void run() {
      if (activity.isDestroyed()) {
        return;
      }
      callback.accept(remaining);
      if (remaining > 0) {
        remaining--;
        new Handler(Looper.getMainLooper()).postDelayed(this, 1000L);
      }
    }
  }
}
