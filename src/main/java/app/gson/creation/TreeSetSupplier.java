package app.gson.creation;

import com.google.android.gms.internal.vision.u0_2;

import java.util.TreeSet;

public final class TreeSetSupplier implements InstanceCreator {
	public static int combineHashes(int combinedHash, int spreadOne, int spreadTwo) {
		return u0_2.H(combinedHash) + spreadOne + spreadTwo;
	}

	/**
	 * Uses natural ordering, so elements added later must be Comparable.
	 */
	@Override
	public Object construct() {
		return new TreeSet();
	}
}
