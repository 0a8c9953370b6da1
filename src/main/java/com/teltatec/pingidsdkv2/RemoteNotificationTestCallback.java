/*
 * Handles the server reply to a request to send a test push and records it as the send step of a
 * notification diagnostic. The result goes into slot 4 of the shared tests array, the same array
 * later returned to the app. On an error or exception it clears NotificationTestState.running and
 * completes the app callback with FAIL and a mapped PingOneSDKError. On success it marks the step
 * PASS and leaves completion to a RemoteNotificationTimeoutTask.
 */
package com.teltatec.pingidsdkv2;

import com.teltatec.pingonemfa.ErrorCode;
import com.teltatec.pingonemfa.ErrorMapper;
import com.teltatec.pingonemfa.NotificationTestFactory;
import com.teltatec.pingonemfa.NotificationTestState;
import com.teltatec.pingonemfa.ResultCallback;

import java.util.Timer;

public final class RemoteNotificationTestCallback implements ResultCallback {

    /*
     * properties
     */
    public final NotificationTest[] tests;
    /**
     * Builds each NotificationTest from a type and a result.
     */
    public final NotificationTestFactory helper;
    public final PingOne.PingOneTestRemoteNotificationCallback callback;
    /**
     * Attached to mapped errors so a failure can be traced to its region.
     */
    public final String geoCode;

    /*
     * initializer
     */
    public RemoteNotificationTestCallback(
            NotificationTest[] tests,
            NotificationTestFactory helper,
            PingOne.PingOneTestRemoteNotificationCallback callback,
            String geoCode
    ) {
        this.tests = tests;
        this.helper = helper;
        this.callback = callback;
        this.geoCode = geoCode;
    }

    /*
     * public methods
     */
    @Override
    public final void onSuccess(String response) {
        PingOneSdkFlows.logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"testRemoteNotification request completed successfully\"");
        // tests must have at least five slots; slot 4 holds the send-test result.
        tests[4] = helper.createNotificationTest(
                NotificationTest.TestType.TEST_SEND_REMOTE_NOTIFICATION,
                NotificationTest.TestResult.PASS);
        // Success does not complete the callback. After 10000 ms the timeout task reports FAIL.
        // The timer's thread is a daemon, so it can't keep the process alive; no reference to it
        // is kept here.
        Timer timer = new Timer(true);
        timer.schedule(new RemoteNotificationTimeoutTask(this), 10000);
    }

    @Override
    public final void onError(int errorCode, String response) {
        PingOneSdkFlows.logger.error("flow=[TEST_REMOTE_NOTIFICATION] message=\"testRemoteNotification request completed with error \" ");
        tests[4] = helper.createNotificationTest(
                NotificationTest.TestType.TEST_SEND_REMOTE_NOTIFICATION,
                NotificationTest.TestResult.FAIL);
        PingOneSDKError sdkError = ErrorMapper.fromServerResponse(
                errorCode,
                ErrorCode.ERROR_SERVER_ERROR_TEST_NOTIFICATION,
                response,
                geoCode
        );
        // The running flag is cleared before the app is called back, on both error paths.
        NotificationTestState.running = false;
        callback.onComplete(NotificationTest.TestResult.FAIL,
                tests,
                sdkError
        );
    }

    @Override
    public final void onException(Throwable error) {
        // The throwable is passed to the logger and is also mapped with geoCode for the callback.
        PingOneSdkFlows.logger.error("flow=[TEST_REMOTE_NOTIFICATION] message=\"testRemoteNotification request completed with exception \"", error);
        tests[4] = helper.createNotificationTest(
                NotificationTest.TestType.TEST_SEND_REMOTE_NOTIFICATION,
                NotificationTest.TestResult.FAIL);
        NotificationTestState.running = false;
        callback.onComplete(NotificationTest.TestResult.FAIL,
                tests,
                ErrorMapper.fromThrowableWithGeo(error, geoCode));
    }

}
