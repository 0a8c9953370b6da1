package app.gson.creation;

import java.lang.reflect.Type;

final public class ValueCreator implements InstanceCreator {
    public final z8.j creator;

    public ValueCreator(z8.j creator, Type type) {
        this.creator = creator;
    }

    @Override
    public Object construct() {
        // Each call delegates to the wrapped creator; nothing is cached here.
        return this.creator.a();
    }
}
