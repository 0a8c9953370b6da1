package api.call;

/** A thread-local flag that starts out as {@code false}. */
public final class BooleanThreadLocal extends ThreadLocal {

    /**
     * Each thread sees false until it sets its own value.
     */
    @Override
    public final Object initialValue() {
        return Boolean.FALSE;
    }
}
