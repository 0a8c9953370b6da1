package w4;

import com.google.android.gms.common.Feature;

/**
 * Stand-in for Play services' internal list of the telemetry services' features (not served): the
 * feature a telemetry write needs, and the features the telemetry clients offer.
 */
public final class d_2 {

    public static final Feature a = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] c = {a};
}
