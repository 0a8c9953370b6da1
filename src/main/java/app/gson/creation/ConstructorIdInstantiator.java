/*
 * Allocates an object of a given class by reflectively calling a static method with the class and
 * a stored constructor id. UnsafeAllocator builds it as its second strategy.
 */
package app.gson.creation;

import java.lang.reflect.Method;

/** Invokes {@code ObjectStreamClass.newInstance} reflectively. */
final public class ConstructorIdInstantiator extends UnsafeAllocator {
  public final int constructorId;
  public final Method method;
  public ConstructorIdInstantiator(int constructorId, Method method) {
    this.method = method;
    this.constructorId = constructorId;
  }
  @SuppressWarnings("unchecked")
  @Override public <T> T allocate(Class<T> type) throws Exception {
    String exceptionMessage = InstantiationChecks.checkInstantiable(type);
    if (exceptionMessage != null) {
      throw new AssertionError("UnsafeAllocator is used for non-instantiable type: " + exceptionMessage);
    }
    // The receiver is null because the method is static; the id was read once when the allocator
    // was built.
    return (T) method.invoke(null, type, constructorId);
  }
}
