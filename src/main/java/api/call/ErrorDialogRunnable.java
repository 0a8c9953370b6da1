/*
 * Runnable carrying a connection error holder; construction fails with NullPointerException when
 * the handler argument is null.
 */
package api.call;

import java.util.Objects;

public final class ErrorDialogRunnable implements Runnable {

    public final ConnectionErrorHolder params;

    public ErrorDialogRunnable(DialogErrorHandler listener, ConnectionErrorHolder params) {
        Objects.requireNonNull(listener);
        this.params = params;
    }

    @Override
    public final void run() {
        throw null;
    }
}
