/*
 * Declares a final class with no fields or methods of its own.
 */
package app.cast;

public final class EmptyHolder {
}
