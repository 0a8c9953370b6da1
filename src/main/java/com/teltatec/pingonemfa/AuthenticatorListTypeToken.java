package com.teltatec.pingonemfa;

import java.util.ArrayList;

/**
 * Fixes ArrayList of RegionEntry as the superclass's type argument, keeping it readable at
 * runtime.
 */
public final class AuthenticatorListTypeToken extends g9.a_2<ArrayList<RegionEntry>> {
}
