package com.teltatec.pingonemfa;

import java.util.ArrayList;

/**
 * Fixes ArrayList of RegionEntry as the superclass's type argument, keeping it readable at
 * runtime.
 */
public final class AuthenticatorListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<GeoInfo>> {
}
