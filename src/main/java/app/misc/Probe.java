/*
 * Exposes one boolean check, isSupported, whose body throws instead of returning a value.
 */
package app.misc;

public final class Probe {

    public final boolean isSupported() {
        throw null;
    }

}
