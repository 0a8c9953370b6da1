/*
 * Exercises the call objects that run work against a ConnectionManager and report into a
 * TaskCompletionSource, and the PendingResults registry that holds unfinished ones. Each test
 * builds its own ConnectionManager or PendingResults over the Robolectric main looper, so anything
 * posted there runs only once shadowOf(...).idle() drains it. The write helper pairs a RemoteCall
 * lambda with the task that receives its outcome. statusCode relies on failures reaching the task
 * as an ApiException.
 */
package api.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.telemetry.ClientNotificationClientBuilder;

/** Task calls, best-effort writes and the pending results they leave while they run. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {

    /** A pending result of the kind a library's caller hands in. */
    static final class PendingCall extends BaseImplementation.ApiMethodImpl<Status, Api.AnyClient> {
        /**
         * Binds the pending result's callback handler to the same main looper that the tests idle.
         */
        PendingCall() {
            super(new BasePendingResult.CallbackHandler<Status>(Looper.getMainLooper()));
        }

        /**
         * Hands the failure Status back as the result itself, so a PendingCall that is failed
         * becomes ready with that status; doExecute stays empty because the test only checks how
         * failAll settles it.
         */
        @Override
        protected Status createFailedResult(Status status) {
            return status;
        }

        @Override
        protected void doExecute(Api.AnyClient client) {
        }
    }

    /**
     * Each call makes a fresh manager on the test application and main looper. Tests that inspect
     * pendingResults keep the one instance they ran against.
     */
    private static ConnectionManager connection() {
        return new ConnectionManager(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new ClientNotificationClientBuilder(), null);
    }

    /**
     * Only builder.executor is set; the RegistrationMethod gets null and false for its other
     * arguments, and the WriteApiCall reports into task.
     */
    private static WriteApiCall write(TaskCompletionSource<Object> task, RemoteCall remoteCall) {
        ApiMethod.Builder<Api.AnyClient, Object> builder = new ApiMethod.Builder<>();
        builder.executor = remoteCall;
        return new WriteApiCall(new RegistrationMethod<>(builder, null, false), task, new ApiExceptionMapper());
    }

    /**
     * Use only on failed tasks: if the task succeeded, getException is null and getStatusCode
     * throws NullPointerException; another exception type throws ClassCastException.
     */
    private static int statusCode(TaskCompletionSource<?> task) {
        return ((ApiException) task.getTask().getException()).getStatusCode();
    }

    @Test
    public void taskApiCallReportsResultAndFailureToTask() throws Exception {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        new FeatureRemovalCall(new FeatureKey(), done).runCall(connection());
        // With a fresh FeatureKey, the run settles the task with FALSE rather than with an
        // exception.
        assertEquals(Boolean.FALSE, done.getTask().getResult());

        TaskCompletionSource<Boolean> failed = new TaskCompletionSource<>();
        // failWithStatus takes the failure path without running the call, and the code arrives
        // unchanged: TIMEOUT in, TIMEOUT out.
        new FeatureRemovalCall(new FeatureKey(), failed).failWithStatus(new Status(CommonStatusCodes.TIMEOUT, "late"));
        assertEquals(CommonStatusCodes.TIMEOUT, statusCode(failed));
    }

    @Test
    public void bestEffortWriteCompletesAndLeavesNoPendingTask() throws Exception {
        ConnectionManager connection = connection();
        TaskCompletionSource<Object> task = new TaskCompletionSource<>();
        WriteApiCall call = write(task, (client, source) -> ((TaskCompletionSource) source).setResult("written"));
        // Registering in the manager's own pendingResults before running is what lets the last
        // assertion show that the entry is gone once the write completes.
        call.registerPending(connection.pendingResults, false);
        call.runCall(connection);
        // Runs whatever the call posted to the main looper before the task is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("written", task.getTask().getResult());
        assertTrue(connection.pendingResults.taskResults.isEmpty());
    }

    @Test
    public void bestEffortWriteFailsOnRemoteErrorsButLeavesDeadServiceToCaller() throws Exception {
        TaskCompletionSource<Object> remote = new TaskCompletionSource<>();
        write(remote, (client, source) -> {
            throw new RemoteException("no answer");
        }).runCall(connection());
        // A RemoteException from the RemoteCall fails the task instead of escaping runCall, and
        // the test expects status code 19.
        assertEquals(19, statusCode(remote));

        TaskCompletionSource<Object> dead = new TaskCompletionSource<>();
        // DeadObjectException subclasses RemoteException, yet it propagates out of runCall and
        // leaves the task incomplete, so the caller has to handle it.
        try {
            write(dead, (client, source) -> {
                throw new DeadObjectException();
            }).runCall(connection());
            // This is reached only if runCall returned normally, and the DeadObjectException catch
            // doesn't catch it.
            throw new AssertionError("a dead service is rethrown");
        } catch (DeadObjectException expected) {
            assertFalse(dead.getTask().isComplete());
        }
    }

    @Test
    public void pendingResultsFailAndAreReleasedOnSignOut() throws Exception {
        PendingResults pending = new PendingResults();
        PendingCall needsSignIn = new PendingCall();
        PendingCall other = new PendingCall();
        // There are three entries: one StatusResultHandler registered with true, one with false,
        // and a write task registered with true.
        new StatusResultHandler(needsSignIn).registerPending(pending, true);
        new StatusResultHandler(other).registerPending(pending, false);
        TaskCompletionSource<Object> task = new TaskCompletionSource<>();
        write(task, (client, source) -> { }).registerPending(pending, true);

        // Only the entries registered with true fail. needsSignIn becomes ready and the task gets
        // SIGN_IN_REQUIRED, while other stays pending.
        pending.failAll(false, new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Signed out."));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(needsSignIn.isReady());
        assertFalse(other.isReady());
        assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, statusCode(task));
        // Failed entries are removed, so other is the only key left and taskResults is empty.
        assertEquals(Collections.singleton(other), pending.pendingResults.keySet());
        assertTrue(pending.taskResults.isEmpty());
    }
}
