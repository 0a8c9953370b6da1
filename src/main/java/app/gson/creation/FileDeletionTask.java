package app.gson.creation;

import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final public class FileDeletionTask implements InstanceCreator, j5.a_2 {

    @Override
    public Object b(j5.i_2 task) {
        // The report is read only from a successful task; otherwise h() is called and false
        // returned.
        if (task.m()) {
            j7.i0_2 report = (j7.i0_2) task.i();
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
        task.h();
        return false;
    }


    @Override
    public Object construct() {
        // Each call yields a new empty ConcurrentHashMap.
        return new ConcurrentHashMap();
    }
}
