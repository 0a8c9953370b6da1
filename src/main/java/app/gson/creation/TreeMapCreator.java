/*
 * Creates empty TreeMaps for Gson, answers any task continuation with -1, and offers two integer
 * helpers.
 */
package app.gson.creation;

import java.util.TreeMap;

final public class TreeMapCreator implements InstanceCreator, com.google.android.gms.tasks.Continuation {

    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        return -1;
    }

    public static int computeCapacity(int entryCount, int multiplier, int divisor, int addend, int minimum) {
       // Example: 10 entries, multiplier 4, divisor 3, addend 1 and minimum 16 give 10*4/3+1 = 14,
       // raised to 16; the division truncates.
       return Math.max(
                    entryCount * multiplier / divisor + addend,
                    minimum);
    }

    public static int hashKey(String name, int seed, int multiplier) {
        // Integer arithmetic wraps on overflow, so the result may be negative.
        return ((name.hashCode() + seed)) * multiplier;
    }

    @Override
    public Object construct() {
        return new TreeMap();
    }
}
