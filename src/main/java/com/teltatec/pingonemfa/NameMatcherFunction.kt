package com.teltatec.pingonemfa

/**
 * Matches pairs whose first element has the given name.
 */
internal class NameMatcherFunction(private val name: String) : Function1<Pair<GeoInfo, *>, Boolean> {
    override fun invoke(pair: Pair<GeoInfo, *>): Boolean {
        // Only the first element's name is compared; the second may be anything.
        return pair.first.name == name
    }
}
