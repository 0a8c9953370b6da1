/*
 * Adapts a builder's remote call to a task-based API method: the required features and the
 * auto-resolve flag go to the superclass.
 */
package api.call;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/** A task API call built from an {@link ApiMethod.Builder}: it runs the builder's remote call. */
public final class RegistrationMethod<A extends Api.AnyClient, ResultT> extends ApiMethod<A, ResultT> {

    public final ApiMethod.Builder<A, ResultT> registrar;

    public RegistrationMethod(ApiMethod.Builder<A, ResultT> registrar, Feature[] features, boolean autoResolve) {
        super(features, autoResolve);
        this.registrar = registrar;
    }

    @Override
    protected void doExecute(A client, TaskCompletionSource<ResultT> taskSource) throws RemoteException {
        // Hands the connected client and the task source to the builder's executor; any
        // RemoteException it throws propagates out of doExecute.
        registrar.executor.accept(client, taskSource);
    }
}
