/*
 * Supplies a new empty ArrayList on each construct call and ignores any error passed to onError.
 */
package app.gson.creation;

import app.listeners.ErrorListener;

import java.util.ArrayList;

public final class ArrayListSupplier implements InstanceCreator, ErrorListener {
	@Override
	public void onError(Exception e) {
		// errors are ignored
	}

	@Override
	public Object construct() {
		return new ArrayList();
	}
}
