/*
 * Holds a label's optional id, non-null name and int color, plus a selected flag that only its
 * getter and setter touch. The no-argument constructor gives a null id, an empty name and color 0.
 * Equality and hashing use id, name and color only.
 */
package ro.velrora.kameleoncore.base.data.entities;

import kotlin.jvm.internal.Intrinsics;

public final class LabelEntity {
    /**
     * Starts false and is not set by either constructor.
     */
    private boolean selected;
    private Long id;
    private String name;
    private int color;

    public LabelEntity() {
        this(null, "", 0);
    }

    public LabelEntity(Long id, String name, int color) {
        // Throws at once if name is null, so every instance keeps a non-null name.
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setName(String name) {
        // The same null check as the constructor, applied on every name change.
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    // The selection state is not part of equality
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LabelEntity)) {
            return false;
        }
        LabelEntity other = (LabelEntity) o;
        return Intrinsics.areEqual(this.id, other.id)
                && Intrinsics.areEqual(this.name, other.name)
                && this.color == other.color;
    }

    @Override
    public int hashCode() {
        Long id = this.id;
        // With id 1, name "a" (hash 97) and color 3: 1 * 31 = 31, then (31 + 97) * 31 = 3968, then
        // 3968 + 3 = 3971.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        return result + this.color;
    }

    @Override
    public String toString() {
        return "LabelEntity(id=" + this.id + ", name=" + this.name + ", color=" + this.color + ")";
    }
}
