package app.gson.creation;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;

final public class ScheduledExecutorSupplier implements InstanceCreator, d7.d_2 {

    @Override
    public Object a(d7.z_2 container) {
        // The container is ignored; the executor held by ExecutorsRegistrar.a is returned.
        return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
    }

    @Override
    public Object construct() {
        // Yields a new empty concurrent, key-sorted map.
        return new ConcurrentSkipListMap();
    }
}
