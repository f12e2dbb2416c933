/*
 * Holds one non-null value tagged with a string key. store replaces both and throws
 * NullPointerException for a null value. clearMatching empties only the value, and only when the
 * given key equals the stored one.
 */
package ro.velrora.kameleoncore.base.slot;

import kotlin.jvm.internal.Intrinsics;

public class ValueSlot<V> {

    private V value;

    private String key;

    protected final V getValue() {
        return this.value;
    }

    public final void store(V v, String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        if (v == null) {
            throw new NullPointerException();
        }
        this.value = v;
        this.key = id;
    }

    public final void clearMatching(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");

        if (Intrinsics.areEqual(this.key, id)) {
            this.value = null;
        }
    }

    public final boolean hasValue() {
        return value != null;
    }
}
