/*
 * Robolectric tests for the colour list screen opened through TestSupport.launch(). Each test
 * seeds colours and labels directly through the storage managers, launches, then checks the
 * screen's rows, dialogs, toasts, clipboard and started intents. Each test begins with
 * TestSupport.reset(), and teardown empties the label list so labels do not carry into the next
 * test. The helpers reach the list fragment by its tag and read RecyclerView rows by child index.
 * storedColors() briefly puts a collecting listener on the label manager to read what is
 * persisted, then hands that slot back to the fragment. TestSupport.settle() follows each seeding
 * call and most clicks, before anything is asserted.
 */
package ro.velrora.kameleon.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleon.base.share.ShareAndRate;
import ro.velrora.kameleon.colors.fragments.ColorsListFragment;
import ro.velrora.kameleon.labels.activities.LabelsListActivity;
import ro.velrora.kameleoncore.base.data.MainPrefs;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;
import ro.velrora.kameleoncore.callback.LabelCallbacks;
import ro.velrora.kameleoncore.callback.LabelManager;
import ro.velrora.kameleoncore.storage.DataManager;

/** The colour list, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ColorsListTest {

    private final Context context = TestSupport.context();
    /**
     * Set by launch(). Each call replaces it with a newly launched activity, so helpers always
     * read the latest screen.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // This is the kameleoncore.labels LabelManager, reached by its full name; saveLabel writes
        // through the imported callback LabelManager instead.
        ro.velrora.kameleoncore.labels.LabelManager.Companion.getInstance().setLabels(context, new ArrayList<>());
        TestSupport.settle();
    }

    @Test
    public void launcherShowsTheEmptyList() {
        launch();
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        // The list text is the message, so a failure shows every text found on screen.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.no_saved_colors)));
        assertTrue(activity.findViewById(R.id.show_camera_color_picker).isShown());
        assertTrue(activity.findViewById(R.id.show_image_color_picker).isShown());
    }

    @Test
    public void savedColoursAreListedNewestFirst() {
        // Saved oldest to newest, so row 0 must be 0xFFAB00CD. Row 1's RGB text is 0x11=17,
        // 0x22=34, 0x33=51.
        saveColor(0xFF112233);
        saveColor(0xFFAB00CD);
        launch();
        assertEquals(2, rows().getChildCount());
        assertTrue(TestSupport.texts(row(0)).contains("HEX: #AB00CD"));
        assertTrue(TestSupport.texts(row(1)).containsAll(List.of("HEX: #112233", "RGB: 17, 34, 51")));
    }

    @Test
    public void copiesHexAndRgbFromARow() {
        saveColor(0xFF0C2238);
        launch();
        // The clipboard receives the bare value without the "HEX: " label shown in the row.
        row(0).findViewById(R.id.copy_hex).performClick();
        assertEquals("#0C2238", TestSupport.clipboardText());
        assertEquals(activity.getString(R.string.color_hex_copied), ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.copy_rgb).performClick();
        // 0x0C=12, 0x22=34, 0x38=56, so the RGB copy uses its own compact "R12,G34,B56" form, not
        // the row's "RGB:" text.
        assertEquals("R12,G34,B56", TestSupport.clipboardText());
        assertEquals(activity.getString(R.string.color_rgb_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesAColourAfterConfirmation() {
        saveColor(0xFF112233);
        saveColor(0xFF445566);
        launch();
        row(0).findViewById(R.id.delete).performClick();
        // The negative button cancels, so both rows stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertEquals(2, rows().getChildCount());

        // Row 0 is the newer 0xFF445566, so 0xFF112233 is left and the store holds one colour.
        row(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(1, rows().getChildCount());
        assertTrue(TestSupport.texts(row(0)).contains("HEX: #112233"));
        assertEquals(1, storedColors().size());

        row(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // Deleting the last colour brings back the empty-list message, and the store is empty too.
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.no_saved_colors)));
        assertTrue(storedColors().isEmpty());
    }

    @Test
    public void attachesAndDetachesALabel() {
        saveColor(0xFF112233);
        saveLabel("Walls", 0xFFFF0000);
        saveLabel("Doors", 0xFF00FF00);
        launch();
        // With two labels stored, the selector lists two choices. Child 1 is "Walls", the older
        // label, as checked at 152.
        row(0).findViewById(R.id.add_labels).performClick();
        TestSupport.settle();
        View selector = activity.findViewById(R.id.color_labels_selector);
        assertTrue(selector.isShown());
        RecyclerView choices = list(selector);
        assertEquals(2, choices.getChildCount());

        choices.getChildAt(1).performClick();
        TestSupport.settle();
        assertEquals(List.of("Walls"), TestSupport.texts(row(0).findViewById(R.id.active_labels)));
        // The add_labels icon switches to ic_label once a label is attached and back to
        // ic_label_outline at 157.
        assertEquals(R.drawable.ic_label, TestSupport.iconOf(row(0).findViewById(R.id.add_labels)));
        assertEquals("Walls", storedColors().get(0).getLabels().get(0).getName());

        // The selector opened again marks the attached label; tapping it detaches it.
        activity.onBackPressed();
        // Back closes the open selector first, without leaving the screen.
        TestSupport.settle();
        assertFalse(selector.isShown());
        row(0).findViewById(R.id.add_labels).performClick();
        TestSupport.settle();
        TextView walls = list(selector).getChildAt(1).findViewById(R.id.name);
        assertEquals("Walls", walls.getText().toString());
        // White name text marks a label already attached to this colour.
        assertEquals(0xFFFFFFFF, walls.getCurrentTextColor());
        list(selector).getChildAt(1).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.texts(row(0).findViewById(R.id.active_labels)).isEmpty());
        assertEquals(R.drawable.ic_label_outline, TestSupport.iconOf(row(0).findViewById(R.id.add_labels)));
        assertTrue(storedColors().get(0).getLabels().isEmpty());
    }

    @Test
    public void withoutLabelsTheSelectorOpensTheLabelsScreen() {
        saveColor(0xFF112233);
        launch();
        row(0).findViewById(R.id.add_labels).performClick();
        TestSupport.settle();
        View selector = activity.findViewById(R.id.color_labels_selector);
        // With no labels, the selector shows a hint and an open_labels button instead of choices.
        assertTrue(TestSupport.texts(selector).contains(activity.getString(R.string.no_labels_in_selection)));

        selector.findViewById(R.id.open_labels).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelsListActivity.class.getName(), started.getComponent().getClassName());

        // A label made there shows after the labels screen returns OK.
        saveLabel("Sky", 0xFF0000FF);
        // Returning RESULT_OK makes the selector reload, so "Sky", saved while the other screen
        // was "open", appears.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertEquals(List.of("Sky"), TestSupport.texts(list(selector)));
    }

    @Test
    public void filtersColoursByLabel() {
        saveColor(0xFF112233);
        saveColor(0xFF445566);
        saveLabel("Walls", 0xFFFF0000);
        launch();
        // Row 1 is the older 0xFF112233; it gets the only label, "Walls" at child 0.
        row(1).findViewById(R.id.add_labels).performClick();
        TestSupport.settle();
        list(activity.findViewById(R.id.color_labels_selector)).getChildAt(0).performClick();
        TestSupport.settle();

        // Called on the fragment directly rather than through a menu. Opening the filter panel
        // hides the label selector.
        fragment().toggleFilters();
        TestSupport.settle();
        View filters = activity.findViewById(R.id.filters);
        assertTrue(filters.isShown());
        assertFalse(activity.findViewById(R.id.color_labels_selector).isShown());
        list(filters).getChildAt(0).performClick();
        // Picking "Walls" and pressing filter closes the panel and leaves only the labelled
        // colour, with "Walls" shown as an active filter.
        filters.findViewById(R.id.filter).performClick();
        TestSupport.settle();
        assertFalse(filters.isShown());
        assertEquals(1, rows().getChildCount());
        assertTrue(TestSupport.texts(row(0)).contains("HEX: #112233"));
        assertEquals(List.of("Walls"), TestSupport.texts(activity.findViewById(R.id.active_filters)));

        fragment().toggleFilters();
        TestSupport.settle();
        // Reset brings back both rows and hides the active-filter strip.
        filters.findViewById(R.id.reset_filters).performClick();
        TestSupport.settle();
        assertEquals(2, rows().getChildCount());
        assertFalse(activity.findViewById(R.id.active_filters).isShown());
    }

    @Test
    public void withoutLabelsTheFilterButtonCreatesLabelsAndBackClosesThePanel() {
        launch();
        fragment().toggleFilters();
        TestSupport.settle();
        View filters = activity.findViewById(R.id.filters);
        TextView button = filters.findViewById(R.id.filter);
        // With no labels, the filter button is relabelled to create labels, the reset button is
        // hidden, and a click starts LabelsListActivity.
        assertEquals(activity.getString(R.string.action_create_labels), button.getText().toString());
        assertFalse(filters.findViewById(R.id.reset_filters).isShown());
        button.performClick();
        assertEquals(LabelsListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // First back closes the filter panel; only the second back finishes the activity.
        activity.onBackPressed();
        TestSupport.settle();
        assertFalse(filters.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBannerShowsUnlessAdsArePaidFor() {
        // The controller is kept here so the test can drive pause, stop and destroy and see the
        // banner stop loading.
        ActivityController<Activity> controller = TestSupport.launch();
        ViewGroup adWrapper = controller.get().findViewById(R.id.ad_wrapper);
        AdView ad = (AdView) adWrapper.getChildAt(0);
        assertTrue(ad.isLoading());
        controller.pause().stop().destroy();
        assertFalse(ad.isLoading());

        // Owning either "remove_ads" or "premium_user" hides the ad wrapper. The owned set is
        // cleared between cases so the second is checked alone.
        BillingClient.addOwnedSku("remove_ads");
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_wrapper).getVisibility());

        BillingClient.clearOwnedSkus();
        BillingClient.addOwnedSku("premium_user");
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_wrapper).getVisibility());
    }

    @Test
    public void theRatePromptShowsWhenTheListResumesOnceDue() {
        // These counters make the rate prompt due, and it shows as the list resumes at launch. The
        // rate status reads 0 while it is open.
        MainPrefs.INSTANCE.setColorsSaved(context, 4);
        ShareAndRate.instance.updateRateCounters(context);
        launch();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, MainPrefs.INSTANCE.getRateStatus(context));
        // The negative button moves the status from 0 to 3 and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertEquals(3, MainPrefs.INSTANCE.getRateStatus(context));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateNowOpensTheStoreOrElseItsWebPage() {
        launch();
        ShareAndRate.instance.showRateDialog(activity);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The positive button first tries the market URI and sets the rate status to 4.
        assertEquals("market://details?id=ro.velrora.kameleon",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(4, MainPrefs.INSTANCE.getRateStatus(context));

        // Registers an activity that answers VIEW for http URIs.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, Robolectric refuses intents that no registered activity
        // handles. The market URI then fails, and the dialog falls back to the web page, which the
        // browser above resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareAndRate.instance.showRateDialog(activity);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("http://play.google.com/store/apps/details?id=ro.velrora.kameleon",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ShareAndRate.instance.showRateDialog(activity);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.settle();
        assertEquals(2, MainPrefs.INSTANCE.getRateStatus(context));
    }

    @Test
    public void theRatePromptFollowsItsSteps() {
        // {status before, saved colours, status after}
        int[][] steps = {{0, 8, 1}, {0, 5, 0}, {3, 8, 3}, {3, 10, 0}, {2, 8, 2}, {4, 8, 4}};
        for (int[] step : steps) {
            MainPrefs.INSTANCE.setRateStatus(context, step[0]);
            MainPrefs.INSTANCE.setColorsSaved(context, step[1]);
            ShareAndRate.instance.updateRateCounters(context);
            // Arrays.toString(step) names the failing row in the assertion message.
            assertEquals(java.util.Arrays.toString(step), step[2], MainPrefs.INSTANCE.getRateStatus(context));
        }
    }

    @Test
    public void thePickerButtonsTourShowsOnTheFirstLoadOnly() {
        launch();
        View window = activity.getWindow().getDecorView();
        assertTrue(TestSupport.texts(window).contains(activity.getString(R.string.on_boarding_open_image_color_pick)));
        // Each OK advances the tour, image picker first and then camera picker. After the second
        // OK, no OK button is left.
        TestSupport.click(window, activity.getString(R.string.action_ok));
        TestSupport.settle();
        assertTrue(TestSupport.texts(window).contains(activity.getString(R.string.on_boarding_open_camera_color_pick)));
        TestSupport.click(window, activity.getString(R.string.action_ok));
        TestSupport.settle();
        assertFalse(TestSupport.texts(window).contains(activity.getString(R.string.action_ok)));

        // A second launch shows no tour, because the first load already completed it.
        launch();
        assertFalse(TestSupport.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.on_boarding_open_image_color_pick)));
    }

    private void launch() {
        ActivityController<Activity> controller = TestSupport.launch();
        activity = controller.get();
    }

    /**
     * Requires that launch() ran and that its activity is a FragmentActivity.
     */
    private ColorsListFragment fragment() {
        return (ColorsListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("colors_list_fragment");
    }

    private RecyclerView rows() {
        return list(activity.findViewById(R.id.colors_list));
    }

    /**
     * Uses the RecyclerView's child index, which matches the adapter position here because no test
     * shows more than two rows.
     */
    private View row(int position) {
        return rows().getChildAt(position);
    }

    /**
     * The id lookup searches the given view's tree for its inner recycler_view.
     */
    private static RecyclerView list(View advancedRecyclerView) {
        return advancedRecyclerView.findViewById(R.id.recycler_view);
    }

    private void saveColor(int color) {
        DataManager.getInstance().unlockItem(context, color);
        TestSupport.settle();
    }

    private void saveLabel(String name, int color) {
        LabelManager.Companion.getInstance().saveLabel(context, name, color);
        TestSupport.settle();
    }

    /**
     * Needs a launched activity, because fragment() is stored back under "restore" at the end.
     */
    private List<ColorEntity> storedColors() {
        List<ColorEntity> stored = new ArrayList<>();
        ro.velrora.kameleoncore.labels.LabelManager manager = ro.velrora.kameleoncore.labels.LabelManager.Companion.getInstance();
        // The collector is registered under "check". loadColors plus settle delivers the stored
        // colours into it, and clearMatching removes it before the fragment is stored again.
        manager.store(new ItemsCollector(stored), "check");
        manager.loadColors(context);
        TestSupport.settle();
        manager.clearMatching("check");
        manager.store(fragment(), "restore");
        return stored;
    }

    /**
     * Only onItemsLoaded collects anything; the other callbacks are deliberately empty.
     */
    private static final class ItemsCollector implements ro.velrora.kameleoncore.labels.ItemCallbacks.Listener {
        private final List<ColorEntity> into;

        ItemsCollector(List<ColorEntity> into) {
            this.into = into;
        }

        @Override
        public void onItemsLoaded(ArrayList<ColorEntity> colors) {
            into.addAll(colors);
        }

        @Override
        public void onItemGroupLoaded(ColorEntity color, ArrayList<LabelEntity> labels) {
        }

        @Override
        public void onItemChecked(ColorEntity color, LabelEntity label, boolean checked) {
        }

        @Override
        public void onActiveFiltersLoaded(ArrayList<LabelEntity> labels) {
        }

        @Override
        public void onLabelsLoaded(ArrayList<LabelEntity> labels) {
        }

        @Override
        public void onItemDeleted(ColorEntity color) {
        }
    }
}
