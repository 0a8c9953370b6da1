/*
 * Declares a final class with no fields or methods.
 */
package com.teltatec.pingonemfa;

public final class EmptyPlaceholder {
}
