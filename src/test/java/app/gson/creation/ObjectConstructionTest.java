/*
 * Calls three object-construction strategies directly, outside any Gson instance, and checks how
 * each one reports failure. EnumSetCreator builds an EnumSet from a parameterized type.
 * ClassInstanceFactory makes an instance of a class whose constructor needs arguments.
 * ConstructorCreator invokes a given constructor.
 */
package app.gson.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ObjectConstructionTest {
  static final class NoDefaultConstructor {
    final int value;
    /**
     * The constructor adds one, so a value of 0 later shows that the object was made without
     * running it.
     */
    NoDefaultConstructor(int value) { this.value = value + 1; }
  }

  abstract static class AbstractThing {}

  static final class Failing {
    Failing() { throw new IllegalStateException("boom"); }
  }

  @Test
  public void createsEmptyEnumSetsOfTheRequestedType() {
    Type setType = new TypeToken<EnumSet<TimeUnit>>() {}.getType();
    EnumSet<?> set = (EnumSet<?>) new EnumSetCreator(setType).construct();
    assertTrue(set.isEmpty());
    // The complement equals every TimeUnit value, which shows the empty set is typed by the
    // TimeUnit type argument.
    assertEquals(EnumSet.allOf(TimeUnit.class), EnumSet.complementOf((EnumSet) set));
    try {
      // A raw EnumSet.class has no type argument to take the element type from, so construct
      // throws JsonIOException.
      new EnumSetCreator(EnumSet.class).construct();
      fail();
    } catch (JsonIOException e) {
      assertTrue(e.getMessage().startsWith("Invalid EnumSet type"));
    }
  }

  @Test
  public void allocatesClassesWithoutNoArgConstructorAndNamesWhyOthersFail() {
    Object made = new ClassInstanceFactory(NoDefaultConstructor.class).construct();
    assertEquals(0, ((NoDefaultConstructor) made).value);

    // An interface and an abstract class can't be instantiated. Each failure is an AssertionError
    // whose message names the type.
    for (Class<?> type : new Class<?>[] {Runnable.class, AbstractThing.class}) {
      try {
        new ClassInstanceFactory(type).construct();
        fail();
      } catch (AssertionError e) {
        assertTrue(e.getMessage(), e.getMessage().contains(type.getName()));
      }
    }
  }

  @Test
  public void constructorFailureKeepsTheConstructorsOwnException() throws Exception {
    try {
      new ConstructorCreator(Failing.class.getDeclaredConstructor()).construct();
      fail();
    } catch (RuntimeException e) {
      // The reflective failure is rethrown with its own message, and the exception the constructor
      // threw is kept as the cause.
      assertTrue(e.getMessage().startsWith("Failed to invoke constructor"));
      assertEquals("boom", e.getCause().getMessage());
    }
    assertEquals(ArrayList.class,
        new ConstructorCreator(ArrayList.class.getConstructor()).construct().getClass());
  }
}
