/*
 * Instance creator that always fails: construct throws JsonIOException with the message given at
 * construction.
 */
package app.gson.creation;

final public class ThrowingCreator implements InstanceCreator {
    public final String message;

    public ThrowingCreator(String message) {
        this.message = message;
    }

    @Override
    public Object construct() {
        throw new com.google.gson.JsonIOException(this.message);
    }
}
