/*
 * Picks, once when the class loads, the first of three reflective allocation strategies the
 * running JVM supports and exposes it as INSTANCE. Any attempt that throws is ignored and the next
 * one is tried; if all three fail, an unsupported allocator is used.
 */
package app.gson.creation;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Creates new instances of classes with or without a default constructor.
 *
 */
public abstract class UnsafeAllocator {
  public abstract <T> T allocate(Class<T> type) throws Exception;

  /** Creates {@link UnsafeAllocator} instances for the currently used JVM. */
  public static final UnsafeAllocator INSTANCE = createUnsafeAllocator();

  private static UnsafeAllocator createUnsafeAllocator() {
    try {
      // Any exception in these lookups skips to the next strategy.
      Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
      Field f = unsafeClass.getDeclaredField("theUnsafe");
      f.setAccessible(true);
      // theUnsafe is a static field, so get receives null.
      Object unsafe = f.get(null);
      Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
      return new UnsafeInstantiator(allocateInstance, unsafe);
    } catch (Exception e) {
      // no op
    }
    // Fallback when `sun.misc.Unsafe` is not available
    try {
      Method newInstance = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
      newInstance.setAccessible(true);
      // Object's constructor id is read once here and reused for every later allocation.
      int constructorId = (Integer) newInstance.invoke(null, Object.class);
      Method allocateNewObjectMethod = ObjectStreamClass.class.getDeclaredMethod("newInstance", Class.class, int.class);
      allocateNewObjectMethod.setAccessible(true);
      return new ConstructorIdInstantiator(constructorId, allocateNewObjectMethod);
    } catch (Exception ignored) {
    }
    // Fallback when `ObjectStreamClass` cannot be used
    try {
      Method allocateNewObjectMethod =
          ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, Class.class);
      allocateNewObjectMethod.setAccessible(true);
      return new ObjectInputStreamInstantiator(allocateNewObjectMethod);
    } catch (Exception ignored) {
    }
    // Reached only when all three lookups have thrown.
    return new UnsupportedAllocator();
  }
}
