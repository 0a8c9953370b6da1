/*
 * Supplies a new, empty Gson LinkedTreeMap on every construct call.
 */
package app.gson.creation;

final public class LinkedTreeMapCreator implements InstanceCreator {

    @Override
    public Object construct() {
        return new com.google.gson.internal.LinkedTreeMap();
    }
}
