/*
 * Serves several callback roles on one wrapped object. It handles a multi-permission request
 * result, counts down a latch when a task finishes, starts a messaging sync step after a success,
 * and only throws when used as an instance creator. For permission results it walks each entry and
 * acts only on the notification and phone-state permissions. A grant sets a flag on the activity;
 * a denial shows an explanation dialog unless one is already showing. Every role casts the same
 * field, so an instance works only in the role that matches what it was built with.
 */
package app.gson.creation;

import android.app.Dialog;

import app.dialog.AlertDialogFactory;
import app.ping.PingBaseActivity;
import app.ping2.NotificationHelper;

import com.obdafen.authenticator.R;
import com.google.firebase.messaging.FirebaseMessaging;
import androidx.activity.result.ActivityResultCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import timber.log.Timber;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import m8.q0_2;

/**
 * target is a PingBaseActivity, CountDownLatch, FirebaseMessaging or String, depending
 * on which method is called; each method casts accordingly.
 */
final public class PermissionResultHandler implements InstanceCreator, ActivityResultCallback<Map<String, Boolean>>, Continuation, OnSuccessListener {
   public final Object target;

    public PermissionResultHandler(Object target) {
        this.target = target;
    }

    @Override // ActivityResultCallback
    public void onActivityResult(Map<String, Boolean> result) {
        PingBaseActivity pingBaseActivity;
        String permission;
        pingBaseActivity = (PingBaseActivity) this.target;
        Map map = (Map) result;
        // Entries are handled in the map's iteration order, and any other permission is skipped.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            permission = (String) entry.getKey();
            if (!permission.equals("android.permission.POST_NOTIFICATIONS")) {
                if (!permission.equals("android.permission.READ_PHONE_STATE")) {
                    continue;
                }

                // Unboxing requires a non-null Boolean for each key.
                if ((Boolean) entry.getValue()) {
                    Timber.Forest logTree = Timber.Forest;
                    logTree.tag("d3.f");
                    logTree.i("Read Phone State is already granted");
                    // Once true, the flag is not reset here by a later denial.
                    pingBaseActivity.phoneStateGranted = true;
                } else {
                    Timber.Forest logTree = Timber.Forest;
                    logTree.tag("d3.f");
                    logTree.i("Read Phone State  is not granted");
                    Dialog dialog = pingBaseActivity.infoDialog;
                    // A new dialog is created only when none exists or the last one was dismissed,
                    // so repeated results do not stack dialogs.
                    if (dialog == null || !dialog.isShowing()) {
                        pingBaseActivity.infoDialog = AlertDialogFactory.create(pingBaseActivity, pingBaseActivity.getString(R.string.device_telephony_permission_dialog_title), pingBaseActivity.getString(R.string.device_telephony_permission_dialog_text), null, null, 60);
                    }
                }
                continue;
            }
            if ((Boolean) entry.getValue()) {
                Timber.Forest logTree = Timber.Forest;
                logTree.tag("d3.f");
                logTree.i("Push permission is already granted - creating Notification Channel");
                // The flag records whatever channel creation returns rather than simply the grant.
                pingBaseActivity.notificationsGranted = NotificationHelper.createChannel(pingBaseActivity.getApplicationContext());
            } else {
                Timber.Forest logTree = Timber.Forest;
                logTree.tag("d3.f");
                logTree.i("Push permission is not granted");
                Dialog dialog = pingBaseActivity.pendingDialog;
                // The notification and phone-state dialogs use separate fields, so each is checked
                // on its own and both can be shown.
                if (dialog != null && dialog.isShowing()) {
                     continue;
                }
                pingBaseActivity.pendingDialog = AlertDialogFactory.create(pingBaseActivity, pingBaseActivity.getString(R.string.notification_permission_dialog_title), pingBaseActivity.getString(R.string.notification_permission_dialog_text), null, null, 60);
            }
        }
    }

    @Override // Continuation
    public Object then(Task task) {
       ((CountDownLatch) this.target).countDown();
        return null;
    }

    @Override // OnSuccessListener
    public void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.target;
        q0_2 subscriber = (q0_2) result;
        // Nothing happens unless auto-init is enabled.
        if (messaging.isAutoInitEnabled()) {
            // When subscriber.h.a() yields null no sync is started.
            if (subscriber.h.a() == null) {
                return;
            }
            boolean syncing;
            // Locking the subscriber makes this read see the latest value written by any code that
            // also locks it; f(0L) runs outside the lock.
            synchronized (subscriber) {
                syncing = subscriber.g;
            }
            if (!syncing) {
                subscriber.f(0L);
            }
        }
    }

    @Override
    public Object construct() {
        // The creator role never returns an object; target is used as the exception message.
        throw new com.google.gson.JsonIOException((String) this.target);
    }
}
