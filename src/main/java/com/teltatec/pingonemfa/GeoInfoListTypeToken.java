package com.teltatec.pingonemfa;

import java.util.ArrayList;

/**
 * Fixes ArrayList of GeoInfo as the superclass's type argument, keeping it readable at
 * runtime.
 */
public final class GeoInfoListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<GeoInfo>> {
}
