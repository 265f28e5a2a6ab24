/*
 * Holds the requested and completed flags that LappTask reads together: requested without
 * completed means a request is pending, and both set means it is closed.
 */
package app.task.model;

public final class StateFlags {

    public boolean requested;

    public boolean completed;

    public StateFlags(boolean requested, boolean completed) {

        this.requested = requested;
        this.completed = completed;
    }

    public final void setRequested(boolean value) {
        this.requested = value;
    }

    public final boolean isRequested() {
        return this.requested;
    }

    public final void setCompleted(boolean value) {
        this.completed = value;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

}
