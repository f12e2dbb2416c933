/*
 * Drives two singletons that share the simple name LabelManager: the callback-package one saves,
 * edits, loads and removes labels and reports to a LabelRecorder, while the labels-package one
 * attaches labels to colours, sets the active filter and fills the filter panel, reporting to an
 * ItemRecorder. Each step a test checks is followed by TestSupport.settle() before a recorder is
 * read, and the recorders keep only the latest value of each callback. Both recorders are
 * registered under the id "test" in setUp.
 */
package ro.velrora.kameleoncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;
import ro.velrora.kameleoncore.callback.LabelCallbacks;
import ro.velrora.kameleoncore.labels.ItemCallbacks;
import ro.velrora.kameleoncore.labels.LabelManager;
import ro.velrora.kameleoncore.storage.DataManager;

/** Labels and their colours, through both label managers, on the real database. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    private final Context context = TestSupport.context();
    private final LabelRecorder labelRecorder = new LabelRecorder();
    private final ItemRecorder itemRecorder = new ItemRecorder();
    /**
     * Fully qualified because the imported LabelManager names the other type, the labels-package
     * one held in colorLabels.
     */
    private final ro.velrora.kameleoncore.callback.LabelManager labelStore =
            ro.velrora.kameleoncore.callback.LabelManager.Companion.getInstance();
    private final LabelManager colorLabels = LabelManager.Companion.getInstance();

    @Before
    public void setUp() {
        TestSupport.reset();
        labelStore.store(labelRecorder, "test");
        colorLabels.store(itemRecorder, "test");
    }

    @After
    public void tearDown() {
        // Empties any active filter a test set, and settles it, while the listeners are still
        // registered; only then are the "test" listeners removed.
        colorLabels.setLabels(context, new ArrayList<>());
        TestSupport.settle();
        labelStore.clearMatching("test");
        colorLabels.clearMatching("test");
    }

    @Test
    public void savesEditsRemovesAndLoadsLabels() {
        // saveLabel returns what onLabelLoaded reported after the save, and the test expects that
        // label to carry an id.
        LabelEntity label = saveLabel("Walls", 0xFFFF0000);
        assertTrue(label.getId() != null);

        labelStore.updateLabel(context, label.getId(), "Doors", 0xFF00FF00);
        TestSupport.settle();
        assertEquals("Doors", labelRecorder.changed.getName());
        // The reload is compared by equals with a freshly built entity of the same id, new name
        // and new colour, so the edit must keep the id and leave exactly one label.
        assertEquals(Collections.singletonList(new LabelEntity(label.getId(), "Doors", 0xFF00FF00)), loadLabels());

        // Built from the entity the edit reported, which carries the name Doors; onLabelsChanged
        // is expected to hand back an equal list.
        ArrayList<LabelEntity> removed = new ArrayList<>(Collections.singletonList(labelRecorder.changed));
        labelStore.removeLabels(context, removed);
        TestSupport.settle();
        assertEquals(removed, labelRecorder.changedList);
        assertTrue(loadLabels().isEmpty());
    }

    @Test
    public void attachesFiltersMarksAndDetachesLabels() {
        saveColor(0xFF0000AA);
        saveColor(0xFF0000BB);
        LabelEntity label = saveLabel("Sky", 0xFF0000FF);
        ColorEntity sky = colorByValue(loadColors(), 0xFF0000BB);

        // The selected flag is all this attach and the later detach differ in; both call
        // assignLabelToColor with the same label.
        label.setSelected(true);
        colorLabels.assignLabelToColor(context, sky, label);
        TestSupport.settle();
        assertTrue(itemRecorder.checked);

        // With Sky as the only filter, only the labelled colour 0xFF0000BB is expected back, with
        // Sky as its first label.
        colorLabels.setLabels(context, new ArrayList<>(Collections.singletonList(label)));
        TestSupport.settle();
        assertEquals(1, itemRecorder.colors.size());
        assertEquals(0xFF0000BB, itemRecorder.colors.get(0).getColor());
        assertEquals("Sky", itemRecorder.colors.get(0).getLabels().get(0).getName());
        assertEquals(Collections.singletonList(label), itemRecorder.filter);

        ColorEntity filtered = itemRecorder.colors.get(0);
        colorLabels.selectLabelsForColor(context, filtered);
        TestSupport.settle();
        assertEquals(filtered, itemRecorder.groupColor);
        assertTrue(itemRecorder.groupLabels.get(0).isSelected());

        label.setSelected(false);
        colorLabels.assignLabelToColor(context, filtered, label);
        TestSupport.settle();
        assertFalse(itemRecorder.checked);
        // The Sky filter is still set, so once the label is detached no colour matches and the
        // list is expected empty.
        colorLabels.loadColors(context);
        TestSupport.settle();
        assertTrue(itemRecorder.colors.isEmpty());
    }

    @Test
    public void aDeletedLabelLeavesTheFilter() {
        saveColor(0xFF00AA00);
        LabelEntity label = saveLabel("Grass", 0xFF00FF00);
        colorLabels.setLabels(context, new ArrayList<>(Collections.singletonList(label)));
        TestSupport.settle();
        // The one saved colour has no label, so filtering by Grass is expected to leave nothing.
        assertTrue(itemRecorder.colors.isEmpty());

        labelStore.removeLabels(context, new ArrayList<>(Collections.singletonList(label)));
        TestSupport.settle();
        // After the label is deleted through the other manager, refreshLabels is expected to drop
        // it from the filter and report the one unlabelled colour again.
        colorLabels.refreshLabels(context);
        TestSupport.settle();
        assertTrue(itemRecorder.filter.isEmpty());
        assertEquals(1, itemRecorder.colors.size());
    }

    @Test
    public void theFilterPanelMarksTheActiveLabels() {
        LabelEntity walls = saveLabel("Walls", 0xFFFF0000);
        saveLabel("Doors", 0xFF00FF00);
        colorLabels.setLabels(context, new ArrayList<>(Collections.singletonList(walls)));
        TestSupport.settle();
        colorLabels.loadLabels(context);
        TestSupport.settle();
        // The panel is expected to hold Doors first and unmarked, and at index 1 a label marked
        // selected, the filtered Walls.
        assertEquals("Doors", itemRecorder.panelLabels.get(0).getName());
        assertFalse(itemRecorder.panelLabels.get(0).isSelected());
        assertTrue(itemRecorder.panelLabels.get(1).isSelected());
    }

    private LabelEntity saveLabel(String name, int color) {
        labelStore.saveLabel(context, name, color);
        TestSupport.settle();
        return labelRecorder.loaded;
    }

    private List<LabelEntity> loadLabels() {
        labelStore.loadLabels(context);
        TestSupport.settle();
        return labelRecorder.loadedList;
    }

    private void saveColor(int color) {
        DataManager.getInstance().unlockItem(context, color);
        TestSupport.settle();
    }

    private List<ColorEntity> loadColors() {
        colorLabels.loadColors(context);
        TestSupport.settle();
        return itemRecorder.colors;
    }

    /**
     * Fails the test with an AssertionError naming the missing value and the whole list when no
     * colour matches.
     */
    private static ColorEntity colorByValue(List<ColorEntity> colors, int value) {
        for (ColorEntity color : colors) {
            if (color.getColor() == value) {
                return color;
            }
        }
        throw new AssertionError("no colour " + value + " in " + colors);
    }

    /**
     * Each field holds only the latest argument of its callback, so a helper reads it right after
     * the call that triggers it; volatile makes a write from another thread visible to the test.
     */
    static final class LabelRecorder implements LabelCallbacks.LabelCallback {
        volatile LabelEntity loaded;
        volatile LabelEntity changed;
        volatile ArrayList<LabelEntity> loadedList;
        volatile ArrayList<LabelEntity> changedList;

        @Override
        public void onLabelChanged(LabelEntity label) {
            changed = label;
        }

        @Override
        public void onLabelLoaded(LabelEntity label) {
            loaded = label;
        }

        @Override
        public void onLabelsChanged(ArrayList<LabelEntity> labels) {
            changedList = labels;
        }

        @Override
        public void onLabelsLoaded(ArrayList<LabelEntity> labels) {
            loadedList = labels;
        }
    }

    static final class ItemRecorder implements ItemCallbacks.Listener {
        volatile ArrayList<ColorEntity> colors;
        volatile ArrayList<LabelEntity> filter;
        volatile ArrayList<LabelEntity> panelLabels;
        volatile ColorEntity groupColor;
        volatile ArrayList<LabelEntity> groupLabels;
        volatile boolean checked;

        @Override
        public void onItemsLoaded(ArrayList<ColorEntity> colors) {
            this.colors = colors;
        }

        @Override
        public void onItemGroupLoaded(ColorEntity color, ArrayList<LabelEntity> labels) {
            groupColor = color;
            groupLabels = labels;
        }

        @Override
        public void onItemChecked(ColorEntity color, LabelEntity label, boolean checked) {
            this.checked = checked;
        }

        @Override
        public void onActiveFiltersLoaded(ArrayList<LabelEntity> labels) {
            // Copies the list, so the filter reads as it was reported even if the caller later
            // changes the list it passed.
            filter = new ArrayList<>(labels);
        }

        @Override
        public void onLabelsLoaded(ArrayList<LabelEntity> labels) {
            panelLabels = labels;
        }

        @Override
        public void onItemDeleted(ColorEntity color) {
        }
    }
}
