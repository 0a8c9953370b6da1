/*
 * Holds one error detail's code, target, message and nested InnerError, all nullable and mutable,
 * with a readable toString.
 */
package com.teltatec.pingonemfa

data class ServerErrorDetails(
    var code: String? = null,
    var target: String? = null,
    var message: String? = null,
    var innerError: InnerError? = null
) {

    override fun toString(): String {
        return "ServerErrorDetailsModel(code=$code, target=$target, message=$message, innerError=$innerError)"
    }
}
