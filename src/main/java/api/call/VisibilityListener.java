/*
 * Posts each visibility change to the ClientManager's handler as message 1 carrying the boxed
 * flag, moving the handling onto that handler's thread.
 */
package api.call;

import android.os.Message;

public final class VisibilityListener implements VisibilityManager.Listener {
    public final ClientManager client;

    public VisibilityListener(final ClientManager client) { this.client = client; }

    @Override
    public final void onChanged(boolean visibility) {
        Message message = client.handler.obtainMessage(1, visibility);
        client.handler.sendMessage(message);
    }
}
