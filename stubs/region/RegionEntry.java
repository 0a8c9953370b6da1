package region;

/**
 * Stand-in for a library object built from two injected values (not served under this name); it
 * keeps both.
 */
public final class RegionEntry {

    public final RegionSource source;
    public final RegionConfig config;

    public RegionEntry(RegionSource source, RegionConfig config) {
        this.source = source;
        this.config = config;
    }
}
