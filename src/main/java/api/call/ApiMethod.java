package api.call;

import common.ServiceFeature;
import service.ServiceApi;

public abstract class ApiMethod<A extends ServiceApi.AnyClient, ResultT> {

    public final ServiceFeature[] features;
    public final boolean autoResolve;

    public ApiMethod(ServiceFeature[] features, boolean autoResolve) {
        this.features = features;
        // autoResolve is forced to false when features is null, so auto-resolving needs a feature
        // list.
        this.autoResolve = features != null && autoResolve;
    }

    public static final class Builder<A extends ServiceApi.AnyClient, ResultT> {
        public ServiceFeature[] features;
        public boolean autoResolve;
        public RemoteCall executor;
    }
}
