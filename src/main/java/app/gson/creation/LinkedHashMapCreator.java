package app.gson.creation;

import java.util.LinkedHashMap;

final public class LinkedHashMapCreator implements InstanceCreator, j5.a_2 {
    @Override
    public Object b(j5.i_2 task)  {
        // The task is ignored; every call yields the boxed Integer 403.
        return Integer.valueOf(403);
    }

    @Override
    public Object construct() {
        // Keys keep their insertion order.
        return new LinkedHashMap();
    }
}
