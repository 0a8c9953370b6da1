package holder;

/** Stand-in for Play services' internal holder of one value (not served under this name). */
public final class ObjectHolder {

    public Object value;
}
