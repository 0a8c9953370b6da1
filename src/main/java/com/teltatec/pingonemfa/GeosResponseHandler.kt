/*
 * Turns a geos request result into one completion call. Failures become mapped errors. Success
 * merges new geos into the stored known list, then reports the name stored for the prefix.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.google.gson.Gson

internal class GeosResponseHandler(
    private val repository: GeoRepository,
    private val context: Context,
    private val prefix: String,
    private val callback: CompletionCallback
) : ResultCallback {
    override fun onException(throwable: Throwable) {
        val exception = ErrorMapper.fromThrowable(throwable)
        callback.onComplete(null, exception)
    }

    /**
     * Server errors name the stored region, or an empty string when none is set.
     */
    override fun onError(code: Int, message: String?) {
        val data = DataManager.SessionConfigKey.get(context)
        val error = ErrorMapper.fromServerResponse(
            code,
            ErrorCode.ERROR_SERVER_ERROR_GEOS,
            message ?: "",
            data.getRegion()?.name ?: ""
        )
        callback.onComplete(null, error)
    }

    override fun onSuccess(response: String?) {
        repository.logger.info("flow=[GEOS] message=\"geos request successful\"")
        response?.let {
            val holder = KnownGeos(context)
            val data = Gson().fromJson(response, GeosResponse::class.java)
            // Geos match by name only, so a known name is never replaced, and the merged list is
            // saved once after the loop.
            data?.geos?.let { geos ->
                geos.forEach { geo ->
                    if (holder.geos.any { item -> item.name == geo.name }) {
                        // do nothing, because this geo is already there
                    } else {
                        holder.logger.debug("flow=[GEOS] message=\"adding geo {} to known geos list\"", geo.name)
                        holder.geos.add(geo)
                    }
                }
                // the setter stores the list in the encrypted shared preferences
                DataManager.SessionConfigKey.get(holder.context).setKnownGeos(holder.geos)
            }
        }

        // Also reached when the response or its geos is null, in which case it reports the
        // previously stored name.
        val regionName = GeoRepository.getGeoName(context, prefix)
        callback.onComplete(regionName, null)
    }
}
