/*
 * As a Firebase component factory it returns ExecutorsRegistrar.a.get() for any container; as a
 * Gson creator it returns a new, empty ConcurrentSkipListMap.
 */
package app.gson.creation;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ConcurrentSkipListMap;

final public class ScheduledExecutorSupplier implements InstanceCreator, com.google.firebase.components.ComponentFactory {

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return ExecutorsRegistrar.a.get();
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap();
    }
}
