package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A type of API call for a best-effort write.
 */
public final class WriteApiCall extends ApiCall {

    public final TaskCompletionSource taskSource;
    public final RegistrationMethod method;
    public final StatusExceptionMapper featureCheck;

    /** Constructs a new call whose outcome is reported through a {@link TaskCompletionSource}.
     *
     * @param method the method to call; it must not auto-resolve missing features
     * @param taskSource receives the outcome of the call
     * @param featureCheck the value held alongside the call
     */
    public WriteApiCall(RegistrationMethod method, TaskCompletionSource taskSource, StatusExceptionMapper featureCheck) {
        super(2);
        this.taskSource = taskSource;
        this.method = method;
        this.featureCheck = featureCheck;
        // Checked after the fields are set; any method with autoResolve true is rejected with
        // IllegalArgumentException.
        if (method.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void failWithStatus(Status status) {
        // Throws NullPointerException when featureCheck is null, before the task is touched.
        this.featureCheck.getClass();
        // A status with a resolution is reported as resolvable; any other as a plain
        // StatusException.
        if (status.hasResolution())
            taskSource.setException(new ResolvableApiException(status));
        else
            taskSource.setException(new ApiException(status));
    }

    @Override
    public final void failWithException(Exception exception) {
        taskSource.setException(exception);
    }

    @Override
    public final void registerPending(PendingResults pendingResults, boolean autoResolves) {
        // The task stays here with its flag until its completion listener removes it; failAll
        // reads that flag.
        pendingResults.taskResults.put(taskSource, autoResolves);
        taskSource.getTask().addOnCompleteListener(new ListenerSupplier(pendingResults, taskSource));
    }

    @Override
    public final void runCall(ConnectionManager client) throws DeadObjectException {
        try {
            // Unlike other remote errors, a dead binder is rethrown without failing the task.
            method.registrar.executor.accept(client.client, taskSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException exception) {
            failWithStatus(CallHandler.statusFromRemoteException(exception));
        } catch (RuntimeException exception) {
            taskSource.setException(exception);
        }
    }

    @Override
    public final Feature[] getFeatures(ConnectionManager client) {
        return method.features;
    }

    @Override
    public final int getFeatureIndex(ConnectionManager client) {
        return 0;
    }

    @Override
    public final boolean allowsAutoResolve(ConnectionManager client) {
        return method.autoResolve;
    }
}
