package app.gson.creation;

/** The allocator used when no JVM allocation strategy is available: every allocation fails. */
final public class UnsupportedAllocator extends UnsafeAllocator {
  @Override public <T> T allocate(Class<T> type) {
    throw new UnsupportedOperationException("Cannot allocate " + type
        + ". No allocation strategy of this runtime could be used; register an InstanceCreator or"
        + " add a no-args constructor.");
  }
}
