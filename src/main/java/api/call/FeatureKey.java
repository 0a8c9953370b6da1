package api.call;

/** Identifies a feature call registered on a client; keys compare by identity. */
public final class FeatureKey {
}
