package app.gson.creation;

import java.util.TreeMap;

final public class TreeMapCreator implements InstanceCreator, com.google.android.gms.tasks.Continuation {

    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        // The task is ignored; -1 is always returned.
        return -1;
    }

    /**
     * Integer math: computeCapacity(10, 4, 3, 1, 16) gives max(40 / 3 + 1 = 14, 16) = 16.
     */
    public static int computeCapacity(int entryCount, int pt1, int pt2, int pt3, int ptmin) {
       return Math.max(
                    entryCount * pt1 / pt2 + pt3,
                    ptmin);
    }

    public static int hashKey(String name, int hash, int p) {
        // Overflow wraps silently in int arithmetic.
        return ((name.hashCode() + hash)) * p;
    }

    @Override
    public Object construct() {
        return new TreeMap();
    }
}
