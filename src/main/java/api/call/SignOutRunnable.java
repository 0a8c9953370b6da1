/*
 * When run, reads the ConnectionManager from the holder at that moment and disconnects its client
 * with a reason like "<client class name> disconnecting because it was signed out."
 */
package api.call;

import holder.ObjectHolder;

public final class SignOutRunnable implements Runnable {

    public final ObjectHolder holder;

    public SignOutRunnable(ObjectHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ConnectionManager client = (ConnectionManager) this.holder.value;
        String disconnectReason = client.client.getClass().getName().concat(" disconnecting because it was signed out.");
        client.client.disconnect(disconnectReason);
    }
}
