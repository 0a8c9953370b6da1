/*
 * Bundles three unrelated callbacks around one stored value. As a deferred handler it passes the
 * stored item to the component from the provider. As a Gson creator it builds an empty EnumMap for
 * a parameterized EnumMap type. As a migration callback it forwards the results, together with the
 * stored callback, to a static helper.
 */
package app.gson.creation;

import android.util.Log;

import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.migration.MigrationStatus;
import com.teltatec.pingidsdkv2.types.PairingInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;

/**
 * value holds a different kind of object per role: a g7.e_2 for handle, a Type for construct, a
 * migration callback for onComplete. A mismatched value fails with ClassCastException.
 */
final public class PingMigrationCallback implements InstanceCreator, com.google.firebase.inject.Deferred.DeferredHandler, PingOne.PingOneMigrationStatusCallback {
   public final Object value;

    public PingMigrationCallback(Object value) {
        this.value = value;
    }

    @Override // Deferred.DeferredHandler
    public void handle(com.google.firebase.inject.Provider provider) {
        g7.e_2 item = (g7.e_2) this.value;
        ((s8.a_2) provider.get()).a(item);
        Log.isLoggable("FirebaseCrashlytics", 3);
    }


    @Override
    public Object construct() {
       Type type = (Type) this.value;
        if (!(type instanceof ParameterizedType)) {
           throw new com.google.gson.JsonIOException("Invalid EnumMap type: " + type.toString());
        }

        // Example: for EnumMap<Day, String> the key type is Day.class; the value type argument is
        // never inspected.
        Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(keyType instanceof Class)) {
           throw new com.google.gson.JsonIOException("Invalid EnumMap type: " + type.toString());
        }

        // EnumMap needs its key class when it is created, which is why the key type must resolve
        // to a Class.
        return new EnumMap((Class) keyType);
    }

    @Override // com.teltatec.pingidsdkv2.PingOne.PingOneMigrationStatusCallback
    public void onComplete(MigrationStatus migrationStatus, PairingInfo pairingInfo, PingOneSDKError pingOneError) {
       // The stored value is passed along as the callback, so the helper decides what reaches it;
       // this object does not call it directly.
       com.teltatec.pingidsdkv2.PingOneFlows.onMigrationComplete((PingOne.PingOneMigrationStatusCallback) this.value, migrationStatus, pairingInfo, pingOneError);
    }
}
