/*
 * Gson type token for an EnumMap from Region to RegionData.
 */
package com.teltatec.pingonemfa;

import java.util.EnumMap;

public final class RegionDataMapTypeToken extends com.google.gson.reflect.TypeToken<EnumMap<Region, RegionData>> {
}
