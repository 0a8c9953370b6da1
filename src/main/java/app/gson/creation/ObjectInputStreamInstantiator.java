/*
 * Allocates instances by reflectively calling a static method that takes two classes. It is the
 * last strategy UnsafeAllocator tries, and a failed instantiability check throws AssertionError
 * before any call.
 */
package app.gson.creation;

import java.lang.reflect.Method;

/** Invokes {@code ObjectInputStream.newInstance} reflectively. */
final public class ObjectInputStreamInstantiator extends UnsafeAllocator {
  public final Method method;
  public ObjectInputStreamInstantiator(Method method) {
    this.method = method;
  }
  @SuppressWarnings("unchecked")
  @Override public <T> T allocate(Class<T> type) throws Exception {
    String exceptionMessage = InstantiationChecks.checkInstantiable(type);
    if (exceptionMessage != null) {
      throw new AssertionError("UnsafeAllocator is used for non-instantiable type: " + exceptionMessage);
    }
    return (T) method.invoke(null, type, Object.class);
  }
}
