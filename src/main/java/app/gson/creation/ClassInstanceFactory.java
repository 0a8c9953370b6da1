/*
 * Holds one object that serves two roles: the Firebase component factory returns the object
 * itself, and construct treats it as a Class and allocates an instance through UnsafeAllocator.
 */
package app.gson.creation;


public final class ClassInstanceFactory implements InstanceCreator, com.google.firebase.components.ComponentFactory {
	public final Object type;

	public ClassInstanceFactory(Object type) {
		this.type = type;
	}

	@Override
	public Object create(com.google.firebase.components.ComponentContainer container) {
		return type;
	}

	@Override
	public Object construct() {
		Class clazz = (Class) type;
		try {
			// Any allocation failure is rethrown as a RuntimeException that names the class and
			// keeps the original as its cause.
			return UnsafeAllocator.INSTANCE.allocate(clazz);
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to create instance of " + clazz + ". Registering an " +
					"InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor " +
					"may fix this problem.", e);
		}
	}
}
