/*
 * Adapts a Gson InstanceCreator to this package's interface, so every construct call passes the
 * type fixed at construction to createInstance.
 */
package app.gson.creation;

import java.lang.reflect.Type;

final public class ValueCreator implements InstanceCreator {
    public final com.google.gson.InstanceCreator creator;
    public final Type type;

    public ValueCreator(com.google.gson.InstanceCreator creator, Type type) {
        this.creator = creator;
        this.type = type;
    }

    @Override
    public Object construct() {
        return this.creator.createInstance(this.type);
    }
}
