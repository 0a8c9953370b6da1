/*
 * Call of type 4 whose outcome goes to a TaskCompletionSource: subclasses do the work in execute,
 * and runCall maps its failures onto the task.
 */
package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.TaskCompletionSource;

/** A type of API call that communicates its outcome via a {@link TaskCompletionSource}. */
public abstract class TaskApiCall extends ApiCall {

    public final TaskCompletionSource taskSource;

    public TaskApiCall(TaskCompletionSource taskSource) {
        super(4);
        this.taskSource = taskSource;
    }

    @Override
    public final void failWithStatus(Status status) {
        // Uses setException, which throws IllegalStateException if the task is already complete.
        taskSource.setException(new ApiException(status));
    }

    @Override
    public final void failWithException(Exception exception) {
        taskSource.setException(exception);
    }

    @Override
    public final void runCall(ConnectionManager client) throws DeadObjectException {
        try {
            execute(client);
        } catch (DeadObjectException exception) {
            // Checked before RemoteException since DeadObjectException subclasses it; the task
            // fails with a REMOTE_EXCEPTION status and the exception is rethrown.
            failWithStatus(CallHandler.statusFromRemoteException(exception));
            throw exception;
        } catch (RemoteException exception) {
            failWithStatus(CallHandler.statusFromRemoteException(exception));
        } catch (RuntimeException exception) {
            // Runtime failures are set on the task as they are, without a status wrapper.
            taskSource.setException(exception);
        }
    }

    /** Executes the API client's method. */
    public abstract void execute(ConnectionManager client) throws RemoteException;
}
