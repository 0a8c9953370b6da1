package app.gson.creation;

import android.app.Dialog;

import app.dialog.AlertDialogFactory;
import app.ping.PingBaseActivity;
import app.ping2.NotificationHelper;

import com.obdafen.authenticator.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import m8.q0_2;

/**
 * permissionFragment is a PingBaseActivity, CountDownLatch, FirebaseMessaging or String, depending
 * on which method is called; each method casts accordingly.
 */
final public class PermissionResultHandler implements InstanceCreator, f.b_2, j5.a_2, j5.f_2 {
   public final Object permissionFragment;

    public PermissionResultHandler(Object permissionFragment) {
        this.permissionFragment = permissionFragment;
    }

    @Override // f.b_2
    public void a(Object result) {
        PingBaseActivity pingBaseActivity;
        String permission;
        pingBaseActivity = (PingBaseActivity) this.permissionFragment;
        Map map = (Map) result;
        // Maps permission names to Boolean grants; permissions other than the two checked below
        // are skipped.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            permission = (String) entry.getKey();
            if (!permission.equals("android.permission.POST_NOTIFICATIONS")) {
                if (!permission.equals("android.permission.READ_PHONE_STATE")) {
                    continue;
                }

                // A null grant value would throw on unboxing.
                if ((Boolean) entry.getValue()) {
                    tb.a_2.a_3 logTree = tb.a_2.a;
                    logTree.k("d3.f");
                    logTree.e("Read Phone State is already granted");
                    pingBaseActivity.phoneStateGranted = true;
                } else {
                    tb.a_2.a_3 logTree2 = tb.a_2.a;
                    logTree2.k("d3.f");
                    logTree2.e("Read Phone State  is not granted");
                    Dialog dialog = pingBaseActivity.infoDialog;
                    // A new dialog is built only when none is showing, so repeated denials do not
                    // stack dialogs.
                    if (dialog == null || !dialog.isShowing()) {
                        pingBaseActivity.infoDialog = AlertDialogFactory.create(pingBaseActivity, pingBaseActivity.getString(R.string.device_telephony_permission_dialog_title), pingBaseActivity.getString(R.string.device_telephony_permission_dialog_text), null, null, 60);
                    }
                }
                continue;
            }
            if ((Boolean) entry.getValue()) {
                tb.a_2.a_3 logTree = tb.a_2.a;
                logTree.k("d3.f");
                StringBuilder sb = new StringBuilder();
                sb.append("Push permission is already granted - creating Notification Channel");
                logTree.e(sb.toString());
                // The flag takes createChannel's result rather than simply true.
                pingBaseActivity.notificationsGranted = NotificationHelper.createChannel(pingBaseActivity.getApplicationContext());
            } else {
                tb.a_2.a_3 logTree2 = tb.a_2.a;
                logTree2.k("d3.f");
                logTree2.e("Push permission is not granted");
                Dialog dialog = pingBaseActivity.pendingDialog;
                // The same guard as above, applied to pendingDialog.
                if (dialog != null && dialog.isShowing()) {
                     continue;
                }
                pingBaseActivity.pendingDialog = AlertDialogFactory.create(pingBaseActivity, pingBaseActivity.getString(R.string.notification_permission_dialog_title), pingBaseActivity.getString(R.string.notification_permission_dialog_text), null, null, 60);
            }
        }
    }

    @Override // j5.a_2
    public Object b(j5.i_2 task) {
       ((CountDownLatch) this.permissionFragment).countDown();
        return null;
    }

    @Override // j5.f_2
    public void c(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.permissionFragment;
        q0_2 subscriber = (q0_2) result;
        // Nothing happens unless messaging.f.a() is true.
        if (messaging.f.a()) {
            if (subscriber.h.a() == null) {
                return;
            }
            boolean syncing;
            // g is read while holding the subscriber's monitor; f(0L) runs only if it was false.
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
        // Always throws, using the held String as the message.
        throw new com.google.gson.JsonIOException((String) this.permissionFragment);
    }
}
