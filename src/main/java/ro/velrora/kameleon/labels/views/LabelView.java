/*
 * Renders one label as a name and a colour swatch. The layout is chosen once by the LabelType
 * given at construction. setContent copies a LabelEntity's name and colour into the views and
 * applies highlighting from its selected flag. setHighlighted recolours the text and tints the
 * background drawable, but only for a selectable view.
 */
package ro.velrora.kameleon.labels.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ro.velrora.kameleon.R;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

public final class LabelView extends ConstraintLayout {

    private TextView name;
    private ImageView color;
    private LinearLayout wrapper;

    private LabelType type = LabelType.TYPE_NORMAL_LABEL;
    private boolean selectable = true;

    public LabelView(Context context, LabelType type, boolean selectable) {
        super(context);
        this.type = type;
        this.selectable = selectable;
        inflateViews();
    }

    /**
     * Both layouts must provide the wrapper, name and color ids, since the same lookups run after
     * either inflate.
     */
    private void inflateViews() {
        switch (type) {
            case TYPE_COLOR_LABEL:
                inflate(getContext(), R.layout.color_label_view_item, this);
                break;
            case TYPE_NORMAL_LABEL:
                inflate(getContext(), R.layout.label_view_item, this);
                break;
        }
        wrapper = findViewById(R.id.wrapper);
        name = findViewById(R.id.name);
        color = findViewById(R.id.color);
    }

    public final void setHighlighted(boolean highlighted) {
        // A non-selectable view always takes the plain gray-on-white look, even when asked to
        // highlight.
        if (highlighted && selectable) {
            name.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            // SRC_IN tints the background drawable's own shape with the colour instead of painting
            // over the whole area.
            wrapper.getBackground().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
        } else {
            name.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGray, null));
            wrapper.getBackground().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null), PorterDuff.Mode.SRC_IN);
        }
    }

    public final void setContent(LabelEntity label) {
        name.setText(label.getName());
        // The label's colour tints the swatch image in place. Highlighting then follows the
        // entity's selected flag, so a selected label renders highlighted on bind.
        color.setColorFilter(label.getColor(), PorterDuff.Mode.SRC_IN);
        setHighlighted(label.isSelected());
    }
}
