// Stand-in for Firebase Remote Config (not served): where values are read from, the activated
// values first, then the in-app defaults.
package q8;

import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigStore;

import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class k_2 {
    /** Texts read as true and as false. */
    public static final Pattern e = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern f = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** Told of each activated value read. */
    public final HashSet<BiConsumer<String, ConfigContainer>> a = new HashSet<>();
    public final Executor b;
    public final ConfigStore c;
    public final ConfigStore d;

    public k_2(Executor executor, ConfigStore activated, ConfigStore defaults) {
        this.b = executor;
        this.c = activated;
        this.d = defaults;
    }
}
