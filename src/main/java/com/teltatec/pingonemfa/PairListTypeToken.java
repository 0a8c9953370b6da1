package com.teltatec.pingonemfa;

import java.util.ArrayList;

/**
 * Subclassing with concrete type arguments keeps the generic type readable at runtime through the
 * superclass.
 */
public final class PairListTypeToken extends g9.a_2<ArrayList<l9.i_2<? extends RegionEntry, ? extends RegionData>>> {
}
