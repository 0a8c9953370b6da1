package app.gson.creation;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Determines access permissions of reflected elements.
 *
 */
final public class ReflectionAccessChecker {

  /**
   * Returns the first decisive result of the reflection access filters, or
   * {@code ALLOW} if none decides.
   */
  public static z8.u_2.a_2 checkAccess(Class<?> rawType) {
    // The filter list is empty, so checkAccess always returns ALLOW.
    List<z8.u_2> reflectionFilters = Collections.emptyList();
    for (z8.u_2 filter : reflectionFilters) {
        z8.u_2.a_2 checkResult = filter.a();
      // INDECISIVE defers to the next filter; the first other answer wins.
      if (checkResult != z8.u_2.a_2.INDECISIVE) {
        return checkResult;
      }
    }
    return z8.u_2.a_2.ALLOW;
  }

  /** Checks whether a reflected element may be accessed. */
  public abstract static class AccessChecker {
    /**
     * Chosen once, when the class is initialized, and shared afterwards.
     */
    public static final AccessChecker INSTANCE = createSupported();

    private static AccessChecker createSupported() {
      Method canAccessMethod = null;

      // AccessibleObject.canAccess exists only from Java 9, so earlier versions skip the lookup.
      if (JavaVersion.majorVersion >= 9) {
        try {
          canAccessMethod =
              AccessibleObject.class.getDeclaredMethod("canAccess", new Class[] {Object.class});
        } catch (NoSuchMethodException e) {
          // OK, fall back to default case
        }
      }
      final Method accessMethod = canAccessMethod;
      // If `accessMethod` is `null` there is no `canAccess` method
      return (accessMethod != null)
          ? new AccessChecker() {
            @Override
            public boolean canAccess(Object instance, AccessibleObject object) {
              try {
                // Any reflective failure is rethrown as a RuntimeException with the original cause
                // kept.
                return (Boolean) accessMethod.invoke(object, instance);
              } catch (Exception e) {
                throw new RuntimeException("Failed invoking canAccess", e);
              }
            }
          }
          : new AccessChecker() {
            @Override
            public boolean canAccess(Object instance, AccessibleObject object) {
              // assume it is accessible
              return true;
            }
          };
    }

    public abstract boolean canAccess(Object instance, AccessibleObject object);
  }
}
