/*
 * Holds a single mutable user id, null until assigned.
 */
package com.teltatec.pingonemfa

data class PingOneSimpleUserModel (
    var id: String? = null
)
