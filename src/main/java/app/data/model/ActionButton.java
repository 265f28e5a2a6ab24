/*
 * Holds one button as three final strings: the label text shown, a value and a handler name; the
 * constructor rejects any null argument, so the getters never return null.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class ActionButton {
    public final String handler;
    public final String label;
    public final String value;

    /**
     * The text argument is stored as label and the executor argument as handler.
     */
    public ActionButton(String text, String value, String executor) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(value, "value");
        Intrinsics.checkParameterIsNotNull(executor, "executor");
        this.label = text;
        this.value = value;
        this.handler = executor;
    }

    public final String getHandler() {
        return this.handler;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getValue() {
        return this.value;
    }
}
