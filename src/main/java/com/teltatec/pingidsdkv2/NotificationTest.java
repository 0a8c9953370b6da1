/*
 * Describes one step of a push-notification diagnostic: its name, description, guidance text, and
 * a PASS, WARNING or FAIL result. A TestType supplies the three texts, the result is set
 * afterwards, and the whole record travels between components as a Parcelable.
 * RemoteNotificationTestCallback fills a NotificationTest array slot by slot and hands it back to
 * the app.
 */
package com.teltatec.pingidsdkv2;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationTest implements Parcelable {

    private String name;
    private String description;
    private TestResult result;
    private String resultsInfo;

    /**
     * Leaves every field null; callers fill them in with the setters.
     */
    public NotificationTest() {}

    /**
     * The order must match writeToParcel: name, description, result, resultsInfo. result is an
     * enum written with writeValue, so it is read back with readValue.
     */
    public NotificationTest(Parcel in) {
        name = in.readString();
        description = in.readString();
        result = (TestResult) in.readValue(TestResult.class.getClassLoader());
        resultsInfo = in.readString();
    }

    /**
     * Android looks up CREATOR by name to unparcel this class; it delegates to
     * NotificationTestCreator.
     */
    public static final Creator<NotificationTest> CREATOR = new NotificationTestCreator();

    /**
     * Copies the three texts from the type but leaves result null until setResult is called.
     */
    public NotificationTest(TestType testType){
       this.name =  testType.getTestName();
       this.description = testType.getTestDescription();
       this.resultsInfo = testType.getResultsInfo();
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getResultsInfo(){
        return resultsInfo;
    }

    public TestResult getResult(){
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(TestResult result){
        this.result = result;
    }

    public void setResultsInfo(String resultsInfo){
        this.resultsInfo = resultsInfo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        // writeValue accepts null, so a test whose result was never set can still be parcelled.
        dest.writeValue(result);
        dest.writeString(resultsInfo);
    }

    /**
     * Each constant carries a display name, a description of what is checked, and guidance for
     * when the check does not pass; the getters return these unchanged.
     */
    public enum TestType {
        TEST_PUSH_ALLOWED_BY_SDK ("Push notifications allowed from PingOne server",
                "This check determines whether push notifications are enabled in the SDK. " +
                "If push notifications are disabled, the SDK notifies the PingOne server " +
                "to refrain from sending push notifications to the device."  ,
                "Push notifications are disabled. Check that the SDK method " +
                "allowPushNotifications(Context context, boolean allowPush) is set to true."),

        TEST_DEVICE_TOKEN_WAS_SET ("Device token set in SDK",
                "Verify push device token was set in SDK",
                "Device token is missing. Please check that the SDK method " +
                "setDeviceToken(..) is called with the correct device token."),

        TEST_NOTIFICATIONS_PERMISSION_ENABLED ("Notification permission settings",
                "Verify that app has notification permission enabled via settings",
                "If notification permission is disabled, the app will not be able to display any notifications."),

        TEST_NETWORK_CONNECTION ("Network connectivity test",
                "Check active internet connection" ,
                "It seems there is no internet connection, notifications will not be received."),

        /**
         * This is the fifth constant, ordinal 4, matching the slot RemoteNotificationTestCallback
         * writes into tests[4]; reordering the constants does not move that slot.
         */
        TEST_SEND_REMOTE_NOTIFICATION ("Send test push",
                "Send test push to your device",
                "Possible reasons for push failure: " +
                "\n1. invalid-registration-token: invalid registration token provided. " +
                        "Make sure it matches the registration token the client app receives from registering with FCM. " +
                        "Do not truncate or add additional characters to it." +
                "\n2. registration-token-not-registered: the provided registration token is not registered. " +
                        "A previously valid registration token can be unregistered for a variety of reasons." +
                "\n3. InvalidProviderToken: will occur if Team ID or Key ID were not set " +
                        "properly in the admin console for this app." +
                "\n4. TopicDisallowed: The bundle ID of the app doesn't match the bundle ID " +
                        "of the app in the admin console." +
                "\nFor further errors and details, refer to https://firebase.google.com/docs/cloud-messaging/send-message#admin."),

        TEST_RECEIVED_NOTIFICATION_INFO ("Push info passed to the SDK",
                "Verifies that the received push payload was passed to the SDK.",
                "Make sure the SDK method " +
                "processRemoteNotification(..) is called with the push's `remoteMessage` once it arrives to the SampleMessagingService.");

        private final String testName;
        private final String testDescription;
        private final String resultsInfo;

        /**
         * Enum constructor, run once per constant when TestType is first used; all three texts are
         * final.
         */
        TestType(String testName, String testDescription, String resultsInfo) {
            this.testName = testName;
            this.testDescription = testDescription;
            this.resultsInfo = resultsInfo;
        }

        public String getTestName() {
            return testName;
        }

        public String getTestDescription() {
            return testDescription;
        }

        public String getResultsInfo() {
            return resultsInfo;
        }
    }

    /**
     * RemoteNotificationTestCallback and its timeout task report FAIL for the overall run, and
     * PASS or FAIL for the send step.
     */
    public enum TestResult {
        PASS,
        WARNING,
        FAIL
    }
}
