package com.teltatec.pingonemfa

/**
 * The inner error of a server error detail; ErrorMapper reads actual (e.g. a push timeout).
 */
data class InnerError(
    var actual: String? = null
)
