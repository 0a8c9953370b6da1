package api.call;

import com.google.android.gms.common.Feature;

/** An API call that names the client features it needs and whether missing ones may be resolved. */
public abstract class ApiCall extends CallHandler {

    public ApiCall(int type) {
        super(type);
    }

    public abstract Feature[] getFeatures(ConnectionManager client);

    public abstract boolean allowsAutoResolve(ConnectionManager client);

    public abstract int getFeatureIndex(ConnectionManager client);
}
