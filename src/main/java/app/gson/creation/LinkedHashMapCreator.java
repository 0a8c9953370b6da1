/*
 * Creates empty LinkedHashMaps for Gson, and as a task continuation ignores the task and always
 * returns 403.
 */
package app.gson.creation;

import java.util.LinkedHashMap;

final public class LinkedHashMapCreator implements InstanceCreator, com.google.android.gms.tasks.Continuation {
    @Override
    public Object then(com.google.android.gms.tasks.Task task)  {
        return Integer.valueOf(403);
    }

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }
}
