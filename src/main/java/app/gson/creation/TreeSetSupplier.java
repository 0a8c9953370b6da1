/*
 * Supplies a new empty TreeSet on each construct call; varintSizePlus adds its two ints to the
 * result of u0_2.H for value.
 */
package app.gson.creation;

import com.google.android.gms.internal.vision.u0_2;

import java.util.TreeSet;

public final class TreeSetSupplier implements InstanceCreator {
	public static int varintSizePlus(int value, int first, int second) {
		return u0_2.H(value) + first + second;
	}

	@Override
	public Object construct() {
		return new TreeSet();
	}
}
