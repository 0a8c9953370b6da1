package region;

/** Stand-in for the Firebase component that api.call.ListenerSupplier builds from two provided ones. */
public final class RegionEntry {

    public final RegionSource source;
    public final RegionConfig config;

    public RegionEntry(RegionSource source, RegionConfig config) {
        this.source = source;
        this.config = config;
    }
}
