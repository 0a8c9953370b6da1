package region;

/** Stand-in for the first injected value of a {@link RegionEntry} (not served under this name). */
public class RegionSource {
}
