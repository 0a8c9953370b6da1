package app.gson.creation;

import app.gson.creation.b0_2;

public final class ClassInstanceFactory implements b0_2, d7.d_2 {
	public final Object type;

	public ClassInstanceFactory(Object type) {
		this.type = type;
	}

	@Override
	public Object a(d7.z_2 valueContext) {
		return type;
	}

	@Override
	public Object e() {
		// Any creation failure is rethrown with guidance, and the original exception is kept as
		// the cause.
		Class clazz = (Class) type;
		try {
			return b9.j0_2.a.a(clazz);
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to create instance of " + clazz + ". Registering an " +
					"InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor " +
					"may fix this problem.", e);
		}
	}
}
