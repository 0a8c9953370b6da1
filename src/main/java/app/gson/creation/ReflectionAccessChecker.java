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
  public static com.google.gson.ReflectionAccessFilter.FilterResult checkAccess(Class<?> rawType) {
    // The filter list is empty, so checkAccess always returns ALLOW.
    List<com.google.gson.ReflectionAccessFilter> reflectionFilters = Collections.emptyList();
    for (com.google.gson.ReflectionAccessFilter filter : reflectionFilters) {
        com.google.gson.ReflectionAccessFilter.FilterResult checkResult = filter.check(rawType);
      // INDECISIVE defers to the next filter; the first other answer wins.
      if (checkResult != com.google.gson.ReflectionAccessFilter.FilterResult.INDECISIVE) {
        return checkResult;
      }
    }
    return com.google.gson.ReflectionAccessFilter.FilterResult.ALLOW;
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
      if (com.google.gson.internal.JavaVersion.getMajorJavaVersion() >= 9) {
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
