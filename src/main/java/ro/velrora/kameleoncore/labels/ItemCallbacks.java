package ro.velrora.kameleoncore.labels;

import java.util.ArrayList;

import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

public final class ItemCallbacks {
    /**
     * Results of color and label work: all colors loaded, one color's labels loaded, a label
     * checked state per color, the active filters and the stored labels loaded, and a color deleted.
     */
    public interface Listener{

        void onItemsLoaded(ArrayList<ColorEntity> colors);

        void onItemGroupLoaded(ColorEntity color, ArrayList<LabelEntity> labels);

        void onItemChecked(ColorEntity color, LabelEntity label, boolean checked);

        void onActiveFiltersLoaded(ArrayList<LabelEntity> labels);

        void onLabelsLoaded(ArrayList<LabelEntity> labels);

        void onItemDeleted(ColorEntity color);
    }
}
