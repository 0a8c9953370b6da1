package com.teltatec.pingidsdkv2

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.Initializer
import com.teltatec.pingonemfa.AppLifecycleObserver
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.DynamicGeoRegion
import com.teltatec.pingonemfa.DynamicGeoRegistry
import com.teltatec.pingonemfa.LogbackConfigurer
import com.teltatec.pingonemfa.LogFileManager
import com.teltatec.pingonemfa.StateSwitchHandler
import com.teltatec.pingonemfa.EmptyPlaceholder

/**
 * Initializes the PingOne SDK during application startup.
 *
 * This class ensures that all necessary components of the SDK are configured
 * and ready to use. It is called by the AndroidX Startup library.
 */
class PingOneSDKInitializer : Initializer<Unit> {
    /**
     * Called to initialize the SDK.
     *
     * @param context The application context.
     */
    override fun create(context: Context) {
        // Set up the log file manager.
        val logFileManager = LogFileManager(context)
        // The log file state is handled before logging is configured, so the configurer starts
        // from the files as this step leaves them.
        StateSwitchHandler(logFileManager).invoke(EmptyPlaceholder())

        // Configure the logging system.
        LogbackConfigurer.configure(context)

        // Rebuild communication managers for the stored dynamic geos.
        val dataManager = DataManager.SessionConfigKey.get(context)
        // The stored geos are copied into a new list before iterating, so the loop does not walk
        // the DataManager's own collection.
        val storedGeos = ArrayList(dataManager.getDynamicGeos().toList())
        // The registry set is replaced on every create call, so entries from an earlier run never
        // accumulate.
        DynamicGeoRegistry.dynamicGeoSenders = HashSet()
        for (entry in storedGeos) {
            DynamicGeoRegistry.lazyLogger.value.info(
                "flow=[ROOT] message=\"adding dynamic communication manager for {} dynamic geo\"",
                entry.first.name,
            )
            DynamicGeoRegistry.dynamicGeoSenders.add(DynamicGeoRegion(entry.first))
        }

        // Observe application lifecycle events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(context))
    }

    /**
     * Returns the list of other initializers on which this one depends.
     * In this case, it has no dependencies.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
