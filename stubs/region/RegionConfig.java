package region;

/** Stand-in for the second injected value of a {@link RegionEntry} (not served under this name). */
public class RegionConfig {
}
