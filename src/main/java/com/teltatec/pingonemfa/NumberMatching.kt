/*
 * Holds one optional mutable number, null by default, with a readable toString.
 */
package com.teltatec.pingonemfa

data class NumberMatching(
    var number: Int? = null
) {

    override fun toString(): String {
        return "NumberMatching(number=$number)"
    }
}
