package api.call;

import android.os.Handler;

/** Runs the work of the API clients on one handler. */
public final class ClientManager {

    public final Handler handler;

    public ClientManager(Handler handler) {
        this.handler = handler;
    }
}
