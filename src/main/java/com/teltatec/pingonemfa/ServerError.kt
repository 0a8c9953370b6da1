/*
 * Holds a server error's id, code, message and an optional details array.
 */
package com.teltatec.pingonemfa

class ServerError(
    val id: String?=null,
    val code: String? = null,
    val message: String? = null,
    var details: Array<ServerErrorDetails>? = null) {

}
