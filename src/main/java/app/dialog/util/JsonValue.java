/*
 * Only a holder for the nested Type enum; it has no members of its own.
 */
package app.dialog.util;

/** The kinds of JSON value that ActionSwitchMap numbers. */
public final class JsonValue {
    public enum Type { OBJECT, ARRAY, STRING, INT, BOOLEAN, NULL }
}
