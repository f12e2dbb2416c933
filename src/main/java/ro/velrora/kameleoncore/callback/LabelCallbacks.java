/*
 * Defines one callback interface that reports loads and changes of either a single LabelEntity or
 * a list of them.
 */
package ro.velrora.kameleoncore.callback;

import java.util.ArrayList;

import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

public final class LabelCallbacks {
    public interface LabelCallback {
        void onLabelChanged(LabelEntity label);

        void onLabelLoaded(LabelEntity label);

        void onLabelsChanged(ArrayList<LabelEntity> labels);

        void onLabelsLoaded(ArrayList<LabelEntity> labels);
    }
}
