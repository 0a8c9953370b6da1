// Stand-in for a Firebase JSON reader (not served): the form of one object parser.
package n7;

import android.util.JsonReader;

import java.io.IOException;

public final class b_2 {
    public interface a_2 {
        Object a(JsonReader reader) throws IOException;
    }
}
