/*
 * Instance creator that never builds anything; each construct call throws JsonIOException with the
 * stored message.
 */
package app.gson.creation;

final public class MessageThrowingCreator implements InstanceCreator {

   public final String message;

    public MessageThrowingCreator(String message) {
       this.message = message;
    }

    @Override
    public Object construct() {
        throw new com.google.gson.JsonIOException(this.message);
    }
}
