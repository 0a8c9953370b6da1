package app.gson.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonIOException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ObjectConstructionTest {
  static final class NoDefaultConstructor {
    final int value;
    NoDefaultConstructor(int value) { this.value = value + 1; }
  }

  abstract static class AbstractThing {}

  static final class Failing {
    Failing() { throw new IllegalStateException("boom"); }
  }

  @Test
  public void createsEmptyCollectionsMapsAndEnumSets() {
    assertEquals(new ArrayList<>(), new ArrayListSupplier().construct());
    assertTrue(new TreeSetSupplier().construct() instanceof TreeSet);
    assertTrue(new LinkedHashMapCreator().construct() instanceof LinkedHashMap);
    assertTrue(new TreeMapCreator().construct() instanceof TreeMap);
    assertTrue(new LinkedTreeMapCreator().construct() instanceof LinkedTreeMap);

    Type setType = new TypeToken<EnumSet<TimeUnit>>() {}.getType();
    EnumSet<?> set = (EnumSet<?>) new EnumSetCreator(setType).construct();
    assertTrue(set.isEmpty());
    assertEquals(EnumSet.allOf(TimeUnit.class), EnumSet.complementOf((EnumSet) set));
    try {
      new EnumSetCreator(EnumSet.class).construct();
      fail();
    } catch (JsonIOException e) {
      assertTrue(e.getMessage().startsWith("Invalid EnumSet type"));
    }
  }

  @Test
  public void passesTheRequestedTypeToARegisteredCreator() {
    Type listType = new TypeToken<ArrayList<String>>() {}.getType();
    Object made = new ValueCreator(type -> type, listType).construct();
    assertSame(listType, made);
  }

  @Test
  public void allocatesClassesWithoutNoArgConstructorAndNamesWhyOthersFail() {
    Object made = new ClassInstanceFactory(NoDefaultConstructor.class).construct();
    assertEquals(0, ((NoDefaultConstructor) made).value);

    for (Class<?> type : new Class<?>[] {Runnable.class, AbstractThing.class}) {
      try {
        new ClassInstanceFactory(type).construct();
        fail();
      } catch (AssertionError e) {
        assertTrue(e.getMessage(), e.getMessage().contains(type.getName()));
      }
    }
    assertTrue(InstantiationChecks.checkInstantiable(Runnable.class).startsWith("Interfaces can't"));
    assertTrue(InstantiationChecks.checkInstantiable(AbstractThing.class).startsWith("Abstract classes can't"));
  }

  @Test
  public void constructorFailureKeepsTheConstructorsOwnException() throws Exception {
    try {
      new ConstructorCreator(Failing.class.getDeclaredConstructor()).construct();
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().startsWith("Failed to invoke constructor"));
      assertEquals("boom", e.getCause().getMessage());
    }
    assertEquals(ArrayList.class,
        new ConstructorCreator(ArrayList.class.getConstructor()).construct().getClass());
  }
}
