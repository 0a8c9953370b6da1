package api.call;

import android.content.DialogInterface;

import com.google.android.gms.internal.clearcut.b4_2;

import common.ConnectionOutcome;

public abstract class DialogErrorHandler extends b4_2 implements DialogInterface.OnCancelListener {

    /**
     * Subclasses act on a failed connection result and its error code.
     */
    public abstract void handleResolution(ConnectionOutcome connectionResult, int errorCode);
}
