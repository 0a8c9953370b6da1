// Stand-in for kotlinx.serialization's JSON lexer (za.o_2; internal to the served library), with
// the members app.gson.creation.JsonUtils calls: the current position a and the failure calls.
package za

open class o_2(@JvmField var a: Int = 0) {
    /** Fails at [position] with [message], and the [hint] when there is one. */
    fun j(position: Int, message: String, hint: String): Nothing {
        val text = if (hint.isEmpty()) message else "$message\n$hint"
        throw f_2(if (position >= 0) "Unexpected JSON token at offset $position: $text" else text)
    }

    companion object {
        /** j with defaults: bit 1 of [mask] takes the current position, bit 2 no hint. */
        @JvmStatic
        fun k(lexer: o_2, message: String, position: Int, mask: Int): Nothing =
            lexer.j(if (mask and 1 != 0) lexer.a else position, message, "")
    }
}
