package api.call;

import android.os.RemoteException;

/** A call on a connected client that reports its outcome to a task completion source. */
public interface RemoteCall {

    void accept(Object client, Object taskSource) throws RemoteException;
}
