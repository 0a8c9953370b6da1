/*
 * Checks which classes Excluder.DEFAULT skips and what its TypeAdapterFactory hands back. The
 * boolean passed to excludeClass picks the direction: with false, anonymous and local classes are
 * excluded, but with true the anonymous class isn't. For an excluded type, create returns an
 * adapter that reads null in place of the JSON value.
 */
package app.gson.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;
import org.junit.Test;

public class ExcluderTest {
  enum WithBody {
    A { @Override public String toString() { return "a"; } }
  }

  static class Plain {}

  @Test
  public void excludesAnonymousAndLocalClassesWhenReadingOnly() throws Exception {
    Object anonymous = new Object() {};
    class Local {}
    Excluder excluder = Excluder.DEFAULT;
    assertTrue(excluder.excludeClass(anonymous.getClass(), false));
    assertTrue(excluder.excludeClass(Local.class, false));
    assertFalse(excluder.excludeClass(anonymous.getClass(), true));
    // An enum constant with a body compiles to an anonymous subclass of the enum, yet it is kept.
    assertFalse(excluder.excludeClass(WithBody.A.getClass(), false));
    assertFalse(excluder.excludeClass(Plain.class, false));

    Gson gson = new Gson();
    // A kept class gets null from create, which leaves Gson to choose another adapter.
    assertNull(excluder.create(gson, TypeToken.get(Plain.class)));
    JsonReader in = new JsonReader(new StringReader("[{\"a\":1},2]"));
    in.beginArray();
    TypeToken<Local> localType = TypeToken.get(Local.class);
    // The adapter returns null and skips the whole object {"a":1}, so the reader stops at the next
    // array element, the number 2.
    assertNull(excluder.create(gson, localType).read(in));
    assertEquals(JsonToken.NUMBER, in.peek());
  }
}
