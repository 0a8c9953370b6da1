package com.teltatec.pingonemfa

import android.content.Context

internal class MetadataUpdateRequest(
    context: Context,
    @Transient val currentMetadataHash: String
) : BaseRequest(context) {

    /**
     * Built when the request is constructed, so it captures the metadata as of that moment.
     */
    val metadata: MetaData = MetaData(context)

    override fun getRequestType(): String {
        return "update_metadata"
    }

    override fun getServicePostfix(): String {
        return "/metadata"
    }

    override fun isDatabaseUpdatedOnSuccess(): Boolean {
        return true
    }
}
