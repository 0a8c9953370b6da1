/*
 * Groups the nonce, random and jti strings as one value object.
 */
package com.teltatec.pingonemfa

data class Nonce(
        val nonce: String,
        val random: String,
        val jti: String
)
