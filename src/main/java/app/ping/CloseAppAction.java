package app.ping;

import android.os.Process;

/**
 * Closes the application by ending its process.
 */
public final class CloseAppAction implements Runnable {
  @Override
  public void run() {
    Process.killProcess(Process.myPid());
  }
}
