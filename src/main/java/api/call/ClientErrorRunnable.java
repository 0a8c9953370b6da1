/*
 * Captures a ConnectionManager and an error code so that running this later calls handleError with
 * that code.
 */
package api.call;

public final class ClientErrorRunnable implements Runnable {

    public final int errorCode;
    public final ConnectionManager client;

    public ClientErrorRunnable(final ConnectionManager client, final int errorCode) {
        this.errorCode = errorCode;
        this.client = client;
    }

    @Override
    public final void run() {
        client.handleError(errorCode);
    }
}
