/*
 * Holds one color value with an optional id and its own list of labels, which starts empty for
 * each instance. Equality, hashing and the string form use only id and color.
 */
package ro.velrora.kameleoncore.base.data.entities;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ColorEntity {
    private Long id;
    private int color;
    /**
     * Final, and the getter hands out this same list, so callers fill it in place.
     */
    private final ArrayList<LabelEntity> labels;

    public ColorEntity() {
        this(null, 0);
    }

    public ColorEntity(Long id, int color) {
        this.id = id;
        this.color = color;
        this.labels = new ArrayList<>();
    }

    public final Long getId() {
        return this.id;
    }

    public final int getColor() {
        return this.color;
    }

    public final ArrayList<LabelEntity> getLabels() {
        return this.labels;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    // The labels list is not part of equality
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorEntity)) {
            return false;
        }
        ColorEntity other = (ColorEntity) o;
        return Intrinsics.areEqual(this.id, other.id) && this.color == other.color;
    }

    @Override
    public int hashCode() {
        Long id = this.id;
        // A null id counts as 0; for id 2 and color 5 the hash is 2 * 31 + 5 = 67.
        return (id != null ? id.hashCode() : 0) * 31 + this.color;
    }

    @Override
    public String toString() {
        return "ColorEntity(id=" + this.id + ", color=" + this.color + ")";
    }
}
