/*
 * Immutable pair of key and value strings with value equality, so equal pairs match in hash-based
 * collections.
 */
package app.html.transform;

import kotlin.jvm.internal.Intrinsics;

public final class NodeModel {
    public final String key;
    public final String value;

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public NodeModel(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "JPNodeModel(key=" + this.key + ", value=" + this.value + ")";
    }

    /**
     * Combines the two field hashes as key*31 + value, counting null as 0, so two null fields hash
     * to 0.
     */
    @Override
    public int hashCode() {
        String field = this.key;
        int result = (field != null ? field.hashCode() : 0) * 31;
        field = this.value;
        return result + (field != null ? field.hashCode() : 0);
    }

    /**
     * The same instance is equal at once; otherwise both fields must match under the null-tolerant
     * Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NodeModel) {
                NodeModel model = (NodeModel)other;
                if (Intrinsics.areEqual(this.key, model.key) && Intrinsics.areEqual(this.value, model.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
