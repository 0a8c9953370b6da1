// Stand-in for a Firebase executor (not served): runs each task at once on the calling thread.
package e7;

import java.util.concurrent.Executor;

public enum v_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
