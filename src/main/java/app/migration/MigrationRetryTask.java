package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

/**
 * Retries the PingId to PingOne migration after a temporary failure,
 * passing the decremented attempt counter to the splash screen.
 */
public final class MigrationRetryTask implements Runnable {

    public final SplashScreen splashScreen;
    public final int attempt;

    public MigrationRetryTask(SplashScreen splashScreen, int attempt) {
        this.splashScreen = splashScreen;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        splashScreen.retryMigration(attempt - 1);
    }
}
