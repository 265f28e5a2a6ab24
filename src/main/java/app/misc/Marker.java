/*
 * Empty final class with no fields or methods, so its instances carry no state or behavior.
 */
package app.misc;

public final class Marker {

}
