/*
 * Allocates an object of the given class through allocateInstance on the stored Unsafe object,
 * after the shared check rejects classes that cannot be instantiated.
 */
package app.gson.creation;

import java.lang.reflect.Method;

/**
 * Allocates instances through {@code sun.misc.Unsafe.allocateInstance}.
 */
final public class UnsafeInstantiator extends UnsafeAllocator {
  public final Method method;
  public final Object unsafe;
  public UnsafeInstantiator(Method originalMethod, Object unsafe) {
    this.method = originalMethod;
    this.unsafe = unsafe;
  }
  @SuppressWarnings("unchecked")
  @Override public <T> T allocate(Class<T> type) throws Exception {
    String exceptionMessage = InstantiationChecks.checkInstantiable(type);
    if (exceptionMessage != null) {
      throw new AssertionError(
          "UnsafeAllocator is used for non-instantiable type: " + exceptionMessage);
    }
    // allocateInstance is an instance method, so the Unsafe object is the receiver; reflection
    // failures reach the caller.
    return (T) method.invoke(unsafe, type);
  }
}
