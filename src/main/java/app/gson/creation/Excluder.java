package app.gson.creation;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements z8.z_2, Cloneable {
	public static final Excluder DEFAULT = new Excluder();
	public final List<z8.a_2> serializeStrategies = Collections.EMPTY_LIST;
	public final List<z8.a_2> deserializeStrategies = this.serializeStrategies;

	/**
	 * Returning null when neither direction is excluded lets other factories handle the type.
	 */
	@Override
	public final <T> z8.y_2<T> a(final z8.i_2 gson, final g9.a_2<T> type) {
		final Class<? super T> rawType = type.getRawType();
		final boolean serialize = this.excludeClass(rawType, true);
		final boolean deserialize = this.excludeClass(rawType, false);

		if (!serialize && !deserialize) {
			return null;
		}
		return new z8.y_2<T>() {
			// Fetched on first use and cached. It is volatile so other threads see it, and a race
			// only repeats the lookup.
			public volatile z8.y_2<T> delegate;

			@Override
			public final T b(final h9.a_2 in) throws IOException {
				// A type excluded on read passes the input to j0 and yields null without using the
				// delegate.
				if (!deserialize) {
					z8.y_2<T> delegate = this.delegate;
					if (delegate == null) {
						delegate = gson.e(Excluder.this, type);
						this.delegate = delegate;
					}
					return delegate.b(in);
				}
				in.j0();
				return null;
			}

			@Override
			public final void c(final h9.c_2 out, final T value) throws IOException {
				// A type excluded on write hands out to p and skips the delegate.
				if (serialize) {
					out.p();
					return;
				}
				z8.y_2<T> delegate = this.delegate;
				if (delegate == null) {
					delegate = gson.e(Excluder.this, type);
					this.delegate = delegate;
				}
				delegate.c(out, value);
			}
		};
	}

	public final boolean excludeClass(final Class<?> clazz, final boolean serialize) {
		// Enums skip the anonymous or local check, since constants with bodies are anonymous
		// classes.
		if (serialize || Enum.class.isAssignableFrom(clazz)) {
			final List<z8.a_2> list = serialize ? this.serializeStrategies : this.deserializeStrategies;
			for (final z8.a_2 excludeStrategy : list) {
				if (excludeStrategy.a()) {
					return true;
				}
			}
		}
		else {
			final e9.a_2.a_3 reflectionHelper = e9.a_2.a;
			// anonymous and local classes that are not static are always excluded
			if (Modifier.isStatic(clazz.getModifiers()) || (!clazz.isAnonymousClass() && !clazz.isLocalClass())) {
				final List<z8.a_2> list2 = serialize ? this.serializeStrategies : this.deserializeStrategies;
				for (final z8.a_2 excludeStrategy2 : list2) {
					if (excludeStrategy2.a()) {
						return true;
					}
				}
			}
			else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cloneable is implemented, so the catch can only be reached if that contract breaks.
	 */
	public final Object clone() throws CloneNotSupportedException {
		try {
			return (Excluder) super.clone();
		}
		catch (CloneNotSupportedException o) {
			throw new AssertionError(o);
		}
	}
}
