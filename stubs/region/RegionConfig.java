package region;

/** Stand-in for the component that api.call.ListenerSupplier's second provider gives (not served). */
public class RegionConfig {
}
