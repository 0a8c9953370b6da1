package com.teltatec.pingonemfa

/**
 * The reply of the geos request: the geos the server knows.
 */
internal data class GeosResponse(
    val geos: ArrayList<GeoInfo>? = null
)
