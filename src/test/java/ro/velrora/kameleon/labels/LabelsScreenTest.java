/*
 * Robolectric tests for LabelsListActivity. Each test builds a fresh activity with open(), seeds
 * labels through LabelManager, and checks the list texts, the toolbar title and menu, the add/edit
 * form, and the result code after finish(). storedLabels() registers a collecting listener under
 * "check" to read persisted labels, then stores the labels fragment back under "restore" when an
 * activity exists. teardown removes the "check" listener, since storedLabels() leaves it in place.
 */
package ro.velrora.kameleon.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleon.labels.activities.LabelsListActivity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;
import ro.velrora.kameleoncore.callback.LabelCallbacks;
import ro.velrora.kameleoncore.callback.LabelManager;

/** The labels screen. */
@RunWith(RobolectricTestRunner.class)
public class LabelsScreenTest {

    private final Context context = TestSupport.context();
    /**
     * Replaced by each call to open().
     */
    private LabelsListActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Removes the "check" listener that storedLabels() registers and does not remove itself.
        LabelManager.Companion.getInstance().clearMatching("check");
    }

    @Test
    public void listsTheStoredLabelsNewestFirstOrSaysThereAreNone() {
        open();
        assertTrue(TestSupport.texts(window()).contains(activity.getString(R.string.no_labels)));
        saveLabel("Walls");
        saveLabel("Doors");
        // Saved Walls then Doors, and the list shows the newest first.
        open();
        assertEquals(List.of("Doors", "Walls"), TestSupport.texts(labels()));
    }

    @Test
    public void createsALabelFromTheForm() {
        open();
        // The first click opens the form. Once a name is typed, the button shows ic_check and the
        // next click saves it.
        button().performClick();
        TestSupport.settle();
        assertTrue(form().isShown());
        nameInput().setText("Walls");
        assertEquals(R.drawable.ic_check, TestSupport.iconOf(button()));
        button().performClick();
        TestSupport.settle();
        assertFalse(form().isShown());
        assertEquals(List.of("Walls"), TestSupport.texts(labels()));
        LabelEntity stored = storedLabels().get(0);
        assertEquals("Walls", stored.getName());
        // A label made from the form gets the colorDefault resource colour.
        assertEquals(activity.getResources().getColor(R.color.colorDefault), stored.getColor());

        activity.finish();
        // Creating a label makes the screen finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyNameClosesTheFormAndStoresNothing() {
        open();
        button().performClick();
        TestSupport.settle();
        // A second click with an empty name just closes the form, and finishing then yields
        // RESULT_CANCELED.
        button().performClick();
        TestSupport.settle();
        assertFalse(form().isShown());
        assertTrue(storedLabels().isEmpty());

        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void selectingLabelsChangesTheToolbar() {
        saveLabel("Walls");
        saveLabel("Doors");
        open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        label(0).performClick();
        // One selected label shows its name in the title and shows both edit and delete. Two show
        // a count and hide edit.
        assertEquals("Doors selected", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.action_edit).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete).isVisible());

        label(1).performClick();
        assertEquals("2 selected", toolbar.getTitle().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_edit).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete).isVisible());

        label(1).performClick();
        assertEquals("Doors selected", toolbar.getTitle().toString());
        label(0).performClick();
        // Clearing the selection restores the "Labels" title and hides delete.
        assertEquals("Labels", toolbar.getTitle().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void editsTheSelectedLabel() {
        saveLabel("Walls");
        open();
        label(0).performClick();
        clickMenu(R.id.action_edit);
        TestSupport.settle();
        assertTrue(form().isShown());
        assertEquals("Walls", nameInput().getText().toString());
        nameInput().setText("Doors");
        button().performClick();
        TestSupport.settle();
        assertFalse(form().isShown());
        assertEquals(List.of("Doors"), TestSupport.texts(labels()));
        assertEquals("Doors", storedLabels().get(0).getName());
        // Editing renames the label but keeps its 0xFF123456 colour from saveLabel.
        assertEquals(0xFF123456, storedLabels().get(0).getColor());
    }

    @Test
    public void deletesTheSelectedLabels() {
        saveLabel("Walls");
        saveLabel("Doors");
        open();
        label(0).performClick();
        // Position 0 is "Doors", the newest, so "Walls" remains. Deleting that too brings back the
        // empty message and a RESULT_OK.
        clickMenu(R.id.action_delete);
        TestSupport.settle();
        assertEquals(List.of("Walls"), TestSupport.texts(labels()));
        assertEquals("Walls", storedLabels().get(0).getName());

        label(0).performClick();
        clickMenu(R.id.action_delete);
        TestSupport.settle();
        assertTrue(TestSupport.texts(window()).contains(activity.getString(R.string.no_labels)));
        assertTrue(storedLabels().isEmpty());

        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backClosesAnOpenFormFirst() {
        open();
        button().performClick();
        TestSupport.settle();
        // The first back closes the open form; only the second back finishes.
        activity.onBackPressed();
        TestSupport.settle();
        assertFalse(form().isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void open() {
        // setup() takes the activity through create, start and resume before settle runs pending
        // work.
        activity = Robolectric.buildActivity(LabelsListActivity.class).setup().get();
        TestSupport.settle();
    }

    private void clickMenu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Calls onOptionsItemSelected directly with the toolbar's menu item, without opening the
        // menu.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
    }

    private View window() {
        return activity.getWindow().getDecorView();
    }

    private RecyclerView labels() {
        return activity.findViewById(R.id.labels_list).findViewById(R.id.recycler_view);
    }

    private View label(int position) {
        // Looks up by adapter position, not child index.
        return labels().findViewHolderForAdapterPosition(position).itemView;
    }

    private FloatingActionButton button() {
        return activity.findViewById(R.id.new_label);
    }

    private View form() {
        return activity.findViewById(R.id.new_labe_view);
    }

    private EditText nameInput() {
        return activity.findViewById(R.id.name_input);
    }

    private void saveLabel(String name) {
        // A fixed colour, so editsTheSelectedLabel can check that editing keeps it.
        LabelManager.Companion.getInstance().saveLabel(context, name, 0xFF123456);
        TestSupport.settle();
    }

    private List<LabelEntity> storedLabels() {
        List<LabelEntity> stored = new ArrayList<>();
        LabelManager manager = LabelManager.Companion.getInstance();
        // Registered under "check". loadLabels plus settle delivers the stored labels to
        // onLabelsLoaded.
        manager.store(new LabelCallbacks.LabelCallback() {
            @Override
            public void onLabelChanged(LabelEntity label) {
            }

            @Override
            public void onLabelLoaded(LabelEntity label) {
            }

            @Override
            public void onLabelsChanged(ArrayList<LabelEntity> labels) {
            }

            @Override
            public void onLabelsLoaded(ArrayList<LabelEntity> labels) {
                stored.addAll(labels);
            }
        }, "check");
        manager.loadLabels(context);
        TestSupport.settle();
        // Without an open activity there is no fragment to restore.
        if (activity != null) {
            manager.store((LabelCallbacks.LabelCallback) activity.getSupportFragmentManager()
                    .findFragmentByTag("labels_list_fragment"), "restore");
        }
        return stored;
    }
}
