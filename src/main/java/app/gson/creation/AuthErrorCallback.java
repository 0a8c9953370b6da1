/*
 * Reports a PingOne SDK completion by handing the error to a result task on the authentication
 * screen, and as a Gson creator only throws. The single target field is cast to an activity in the
 * callback role and to the message string in the creator role.
 */
package app.gson.creation;

import app.migration.AuthenticationResultTask;

import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;

final public class AuthErrorCallback implements InstanceCreator, PingOne.PingOneSDKCallback {
   public final Object target;

    public AuthErrorCallback(Object target) {
        this.target = target;
    }

    @Override // com.teltatec.pingidsdkv2.PingOne.PingOneSDKCallback
    public void onComplete(PingOneSDKError pingOneError) {
        final AuthenticationActivity authenticationActivity = (AuthenticationActivity) this.target;
        // The activity and error go to the task unchanged, and runOnUiThread makes the task run on
        // the activity's UI thread.
        authenticationActivity.runOnUiThread(new AuthenticationResultTask(0, authenticationActivity, pingOneError));
    }


    @Override
    public Object construct() {
       // Never returns an object; target becomes the JsonIOException message.
       throw new com.google.gson.JsonIOException((String) this.target);
    }
}
