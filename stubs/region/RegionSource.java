package region;

/** Stand-in for the component that api.call.ListenerSupplier's first provider gives (not served). */
public class RegionSource {
}
