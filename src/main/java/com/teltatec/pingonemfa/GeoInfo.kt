/*
 * Holds a geo's name, prefix and domain, and prints all three in toString.
 */
package com.teltatec.pingonemfa

data class GeoInfo(
    val name: String,
    val prefix: String,
    val domain: String
) {

    override fun toString(): String {
        return "Geo(name=$name, prefix=$prefix, domain=$domain)"
    }
}
