package d5;

import android.os.Bundle;

/**
 * Stand-in for the measurement SDK's event source (not served): the host's analytics hands it in,
 * and each listener registered with {@link #a} hears every logged event.
 */
public interface a_2 {

    void a(a_3 listener);

    interface a_3 {
        void a(long timestampMillis, Bundle params, String origin, String name);
    }
}
