/*
 * Timer job that ends a remote-notification test after the wait set by
 * RemoteNotificationTestCallback, reporting through the owner's callback and tests array.
 */
package com.teltatec.pingidsdkv2;

import com.teltatec.pingonemfa.NotificationTestState;

import java.util.TimerTask;

public final class RemoteNotificationTimeoutTask extends TimerTask {

    /*
     * properties
     */
    public final RemoteNotificationTestCallback owner;

    /*
     * initializer
     */
    public RemoteNotificationTimeoutTask(RemoteNotificationTestCallback owner) {
        this.owner = owner;
    }

    /*
     * public methods
     */
    @Override
    public final void run() {
        PingOneSdkFlows.logger.debug("flow=[TEST_REMOTE_NOTIFICATION] message=\"testRemoteNotification timer completed\"");
        // Runs on the Timer's thread; it reports FAIL with no error object, whatever result the
        // send step recorded.
        NotificationTestState.running = false;
        owner.callback.onComplete(
                NotificationTest.TestResult.FAIL,
                owner.tests,
                null);
    }

}
