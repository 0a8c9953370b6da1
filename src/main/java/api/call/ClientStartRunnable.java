/*
 * Defers ConnectionManager.start until this runnable runs, on whichever thread runs it.
 */
package api.call;

public final class ClientStartRunnable implements Runnable {

    public final ConnectionManager client;

    public ClientStartRunnable(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.start();
    }
}
