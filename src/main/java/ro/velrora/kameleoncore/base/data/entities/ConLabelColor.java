/*
 * Links one label id to one color id, with an optional id of its own. The no-argument constructor
 * gives a null id and both links set to 0. Equality and hashing use all three fields.
 */
package ro.velrora.kameleoncore.base.data.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ConLabelColor {
    private Long id;
    private long labelId;
    private long colorId;

    public ConLabelColor() {
        this(null, 0, 0);
    }

    public ConLabelColor(Long id, long labelId, long colorId) {
        this.id = id;
        this.labelId = labelId;
        this.colorId = colorId;
    }

    public final Long getId() {
        return this.id;
    }

    public final long getLabelId() {
        return this.labelId;
    }

    public final long getColorId() {
        return this.colorId;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public final void setColorId(long colorId) {
        this.colorId = colorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConLabelColor)) {
            return false;
        }
        ConLabelColor other = (ConLabelColor) o;
        return Intrinsics.areEqual(this.id, other.id)
                && this.labelId == other.labelId
                && this.colorId == other.colorId;
    }

    @Override
    public int hashCode() {
        Long id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        // Each long is folded to an int by XORing its high and low halves. For a null id, labelId
        // 1 and colorId 2: 0, then (0 + 1) * 31 = 31, then 31 + 2 = 33.
        result = (result + (int) (this.labelId ^ (this.labelId >>> 32))) * 31;
        return result + (int) (this.colorId ^ (this.colorId >>> 32));
    }

    @Override
    public String toString() {
        return "ConLabelColor(id=" + this.id + ", labelId=" + this.labelId + ", colorId=" + this.colorId + ")";
    }
}
