package f7;

import android.os.Bundle;

/**
 * Stand-in for the analytics connector's listener of forwarded events (not served under this
 * name): it receives each forwarded event as a bundle.
 */
public interface e_2 {

    void a(Bundle event);
}
