package app.gson.creation;

/**
 * Creates an instance of a specific type.
 */
public interface InstanceCreator<T> {
  /**
   * Implementations here return a new object, delegate, or throw.
   */
  public T construct();
}
