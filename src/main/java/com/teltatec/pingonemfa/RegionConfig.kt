package com.teltatec.pingonemfa

/**
 * The static geos, named by their two-letter codes. The server's address is a setting: the
 * system property "pingone.domain", this machine when it is unset.
 */
enum class RegionConfig(val code: String) {
    NA("NA"),
    EU("EU"),
    CA("CA"),
    AU("AU"),
    SG("SG");

    @JvmField
    val domain: String = System.getProperty("pingone.domain") ?: "https://localhost"

    companion object {
        @JvmField
        val regions: List<RegionConfig> = entries
    }
}
