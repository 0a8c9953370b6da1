/*
 * Predicate that is true when a region's dynamic geo name equals the stored name exactly.
 */
package com.teltatec.pingonemfa

internal class GeoNameMatcher(
    private val name: String
) : (DynamicGeoRegion) -> Boolean {
    override fun invoke(input: DynamicGeoRegion): Boolean {
        return input.dynamicGeo.name == name
    }
}
