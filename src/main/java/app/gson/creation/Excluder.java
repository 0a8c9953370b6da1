/*
 * Gson adapter factory that decides, per raw type, whether values are dropped on write or on read.
 * With its empty strategy lists, the only exclusion it makes is of non-static anonymous or local
 * classes when reading. For an excluded type it returns an adapter that writes JSON null or skips
 * the input value, and it passes the other direction to the next adapter Gson would choose.
 */
package app.gson.creation;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements com.google.gson.TypeAdapterFactory, Cloneable {
	public static final Excluder DEFAULT = new Excluder();
	/**
	 * Both lists are the same immutable empty list, so the strategy loops in excludeClass never
	 * match.
	 */
	public final List<com.google.gson.ExclusionStrategy> serializeStrategies = Collections.EMPTY_LIST;
	public final List<com.google.gson.ExclusionStrategy> deserializeStrategies = this.serializeStrategies;

	@Override
	public final <T> com.google.gson.TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
		final Class<? super T> rawType = type.getRawType();
		// serialize and deserialize hold whether the type is excluded for writing or for reading,
		// not whether that direction is allowed.
		final boolean serialize = this.excludeClass(rawType, true);
		final boolean deserialize = this.excludeClass(rawType, false);

		if (!serialize && !deserialize) {
			// Returning null tells Gson this factory does not handle the type, so a later factory
			// supplies the adapter.
			return null;
		}
		return new com.google.gson.TypeAdapter<T>() {
			public volatile com.google.gson.TypeAdapter<T> delegate;

			@Override
			public final T read(final com.google.gson.stream.JsonReader in) throws IOException {
				// A type excluded on read skips the input value and yields null without using the
				// delegate.
				if (!deserialize) {
					com.google.gson.TypeAdapter<T> delegate = this.delegate;
					if (delegate == null) {
						// getDelegateAdapter skips this factory and returns the next matching
						// adapter, and the result is cached in the volatile field for later calls.
						delegate = gson.getDelegateAdapter(Excluder.this, type);
						this.delegate = delegate;
					}
					return delegate.read(in);
				}
				in.skipValue();
				return null;
			}

			@Override
			public final void write(final com.google.gson.stream.JsonWriter out, final T value) throws IOException {
				// A type excluded on write writes a null value and skips the delegate.
				if (serialize) {
					out.nullValue();
					return;
				}
				com.google.gson.TypeAdapter<T> delegate = this.delegate;
				if (delegate == null) {
					delegate = gson.getDelegateAdapter(Excluder.this, type);
					this.delegate = delegate;
				}
				delegate.write(out, value);
			}
		};
	}

	public final boolean excludeClass(final Class<?> clazz, final boolean serialize) {
		// Enum constants with bodies are anonymous classes, so enums go straight to the strategy
		// check and are not caught by the anonymous or local rule below.
		if (serialize || Enum.class.isAssignableFrom(clazz)) {
			final List<com.google.gson.ExclusionStrategy> list = serialize ? this.serializeStrategies : this.deserializeStrategies;
			for (final com.google.gson.ExclusionStrategy excludeStrategy : list) {
				if (excludeStrategy.shouldSkipClass(clazz)) {
					return true;
				}
			}
		}
		else {
			// anonymous and local classes that are not static are always excluded
			if (Modifier.isStatic(clazz.getModifiers()) || (!clazz.isAnonymousClass() && !clazz.isLocalClass())) {
				final List<com.google.gson.ExclusionStrategy> list2 = serialize ? this.serializeStrategies : this.deserializeStrategies;
				for (final com.google.gson.ExclusionStrategy excludeStrategy2 : list2) {
					if (excludeStrategy2.shouldSkipClass(clazz)) {
						return true;
					}
				}
			}
			else {
				// Example: reading into a non-static anonymous class reaches this line, so the
				// adapter from create skips the value and returns null.
				return true;
			}
		}
		return false;
	}

	public final Object clone() throws CloneNotSupportedException {
		try {
			return (Excluder) super.clone();
		}
		catch (CloneNotSupportedException o) {
			// Excluder implements Cloneable, so super.clone cannot throw here, and the copy shares
			// the same strategy lists.
			throw new AssertionError(o);
		}
	}
}
