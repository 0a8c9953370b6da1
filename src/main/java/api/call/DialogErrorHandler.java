/*
 * Base for lifecycle callbacks bound to a LifecycleFragment that also listen for dialog cancels;
 * subclasses decide how to act on a connection result and its error code.
 */
package api.call;

import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class DialogErrorHandler extends LifecycleCallback implements DialogInterface.OnCancelListener {

    protected DialogErrorHandler(LifecycleFragment fragment) {
        super(fragment);
    }

    public abstract void handleResolution(ConnectionResult connectionResult, int errorCode);
}
