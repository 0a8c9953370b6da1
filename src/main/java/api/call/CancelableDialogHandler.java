/*
 * Dialog error handler tied to a lifecycle fragment whose resolution and cancel callbacks do
 * nothing, so errors and dialog cancels passed to it are dropped.
 */
package api.call;

import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public final class CancelableDialogHandler extends DialogErrorHandler {

    public CancelableDialogHandler(LifecycleFragment fragment) {
        super(fragment);
    }

    @Override
    public void handleResolution(ConnectionResult connectionResult, int errorCode) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
