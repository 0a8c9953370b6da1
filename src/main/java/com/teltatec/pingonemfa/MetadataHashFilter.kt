package com.teltatec.pingonemfa

/**
 * Predicate on pairs holding [RegionData]: true when the region is inactive or its
 * [RegionData.metadataHash] equals the given metadata hash
 */
internal class MetadataHashFilter(private val metadataHash: String) : Function1<
  Pair<*, RegionData>,
  Boolean,
  > {

  override fun invoke(pair: Pair<*, RegionData>): Boolean {
    val regionData = pair.second
    // Inactive regions always pass, so they never count as having a different metadata hash.
    return !regionData.isRegionActive || regionData.metadataHash == metadataHash
  }
}
