/*
 * Gson type token capturing ArrayList of kotlin Pair of GeoInfo and RegionData.
 */
package com.teltatec.pingonemfa;

import java.util.ArrayList;

public final class PairListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<kotlin.Pair<? extends GeoInfo, ? extends RegionData>>> {
}
