package app.gson.creation;

import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final public class FileDeletionTask implements InstanceCreator, com.google.android.gms.tasks.Continuation {

    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        // The report is read only from a successful task; otherwise getException() is called and
        // false returned.
        if (task.isSuccessful()) {
            j7.i0_2 report = (j7.i0_2) task.getResult();
            Log.isLoggable("FirebaseCrashlytics", 3);
            File file = report.b();
            if (file.delete()) {
                file.getPath();
                Log.isLoggable("FirebaseCrashlytics", 3);
                return true;
            }
            file.getPath();
            // a successful task counts as handled even if the file could not be deleted
            return true;
        }
        task.getException();
        return false;
    }


    @Override
    public Object construct() {
        // Each call yields a new empty ConcurrentHashMap.
        return new ConcurrentHashMap();
    }
}
