/*
 * Describes a GMS task API call by its required features and whether it may auto-resolve missing
 * ones; the Builder gathers those values together with a RemoteCall.
 */
package api.call;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;

public abstract class ApiMethod<A extends Api.AnyClient, ResultT> extends TaskApiCall<A, ResultT> {

    public final Feature[] features;
    public final boolean autoResolve;

    public ApiMethod(Feature[] features, boolean autoResolve) {
        super(features, autoResolve, 0);
        this.features = features;
        // Auto-resolve survives only when features are given; with null features the field is
        // false whatever was passed.
        this.autoResolve = features != null && autoResolve;
    }

    public static final class Builder<A extends Api.AnyClient, ResultT> {
        public Feature[] features;
        public boolean autoResolve;
        public RemoteCall executor;
    }
}
