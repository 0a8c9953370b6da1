// Stand-in for a Firebase Remote Config step (not served) kept under this name: drops the fetch
// response once a fetch succeeded.
package androidx.datastore.preferences.protobuf;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.c_2;

public final class l_2 implements SuccessContinuation<c_2.a_2, Void> {
    @Override
    public Task<Void> then(c_2.a_2 response) {
        return Tasks.forResult(null);
    }
}
