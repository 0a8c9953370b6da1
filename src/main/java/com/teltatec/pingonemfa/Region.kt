package com.teltatec.pingonemfa

/**
 * The static regions the SDK pairs with; the name is what settings store (`Region.valueOf`).
 */
enum class Region {
    NORTH_AMERICA,
    EUROPE,
    CANADA,
    AUSTRALIA,
    SINGAPORE
}
