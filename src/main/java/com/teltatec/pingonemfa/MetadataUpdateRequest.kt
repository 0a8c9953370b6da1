/*
 * Describes the server call that reports changed metadata: type update_metadata, posted under
 * /metadata, carrying a MetaData built from the context when the request is created. The hash is
 * marked @Transient, which Gson skips by default.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class MetadataUpdateRequest(
    context: Context,
    @Transient val currentMetadataHash: String
) : BaseRequest(context) {

    val metadata: MetaData = MetaData(context)

    override val requestType: String get() {
        return "update_metadata"
    }

    override val servicePostfix: String get() {
        return "/metadata"
    }

    override val isDatabaseUpdatedOnSuccess: Boolean get() {
        return true
    }
}
