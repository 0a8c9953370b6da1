package w4;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Play services' internal binder proxy base (not served): it keeps the remote binder
 * and the interface descriptor that its subclasses write into each transaction.
 */
public class a_2 implements IInterface {

    public final IBinder f;
    public final String g;

    public a_2(IBinder remote, String descriptor) {
        this.f = remote;
        this.g = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return f;
    }
}
