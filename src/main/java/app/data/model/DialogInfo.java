/*
 * Describes a dialog: a title, an enabled flag, lines of content text, and a left and a right
 * ActionButton, all fixed at construction.
 */
package app.data.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DialogInfo {
    public final ArrayList<String> content;
    public final boolean enabled;
    public final ActionButton left;
    public final ActionButton right;
    public final String title;

    /**
     * Title, content and both buttons must be non-null; the content list is stored as given, not
     * copied, so later changes to it through the caller or through getContent show in this object.
     */
    public DialogInfo(String title, boolean enabled, ArrayList<String> content, ActionButton left, ActionButton right) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(left, "left");
        Intrinsics.checkParameterIsNotNull(right, "right");
        this.title = title;
        this.enabled = enabled;
        this.content = content;
        this.left = left;
        this.right = right;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final ArrayList<String> getContent() {
        return this.content;
    }

    public final ActionButton getLeft() {
        return this.left;
    }

    public final ActionButton getRight() {
        return this.right;
    }

    public final String getTitle() {
        return this.title;
    }
}
