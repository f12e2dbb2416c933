/*
 * Tests the camera colour picker by calling its camera view's onFrame directly with NV21 frames
 * built here. Each test then reads the picker's tint, the hex and RGB texts, the save icon,
 * toasts, dialogs and the stored count. Each test opens the picker as a user does: it launches the
 * list, clicks its camera button and builds the activity from the intent the list started. That
 * keeps the list and its request code at hand for feeding a result back later. TestSupport.settle
 * after each frame or click lets background and posted work finish before anything is asserted.
 */
package ro.velrora.kameleon.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleon.base.views.KameleonCamera;
import ro.velrora.kameleon.colorpicker.activities.CameraColorPickerActivity;
import ro.velrora.kameleoncore.base.data.MainPrefs;
import ro.velrora.kameleoncore.storage.DataManager;

/** The camera colour picker, opened from the colour list, fed with frames made for the run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraColorPickerTest {

    /**
     * These sizes set both the buffer length in nv21 and the Size passed with each frame. The
     * centre block bounds in nv21 are laid out for exactly these values.
     */
    private static final int WIDTH = 96;
    private static final int HEIGHT = 64;

    private final Context context = TestSupport.context();
    /**
     * Set by open: the launched list, the intent it started for a result, and the picker's
     * controller and instance.
     */
    private Activity list;
    private ShadowActivity.IntentForResult opened;
    private ActivityController<CameraColorPickerActivity> controller;
    private CameraColorPickerActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theFrameCentreTintsThePickerAndFramesWithoutDataAreDropped() {
        open();
        frame(120, 100, 180);
        int tint = pickerTint();
        // The expected colour fits the full-range YUV to RGB formulas. R = 120 + 1.402×(180−128) ≈
        // 193, G = 120 − 0.344×(100−128) − 0.714×(180−128) ≈ 92, and B = 120 + 1.772×(100−128) ≈
        // 70. The tolerance of 4 per channel absorbs rounding.
        assertNear(Color.rgb(193, 92, 70), tint);

        // One frame has no data and the other no size. Neither may change the tint read before
        // them.
        camera().onFrame(null, new Size(WIDTH, HEIGHT), 0);
        camera().onFrame(nv21(60, 200, 60), null, 0);
        TestSupport.settle();
        assertEquals(tint, pickerTint());
    }

    @Test
    public void pickingShowsTheColourInTheDetails() {
        open();
        // Saving before any pick only shows the toast asking for a colour first.
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.first_select_color), ShadowToast.getTextOfLatestToast());

        frame(120, 100, 180);
        int color = pickerTint();
        activity.findViewById(R.id.pick_color).performClick();
        // Masking with 0xFFFFFF drops alpha, and %06X then prints six upper-case hex digits with
        // leading zeros.
        assertEquals(String.format("HEX: #%06X", color & 0xFFFFFF), text(R.id.hex_value));
        assertEquals("RGB: " + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color),
                text(R.id.rgb_value));
    }

    @Test
    public void savesAndUnsavesThePickedColour() {
        open();
        frame(120, 100, 180);
        // Clicking the picker itself picks the colour, and the save below succeeds.
        activity.findViewById(R.id.picker).performClick();
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.color_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pin_off, TestSupport.iconOf(activity.findViewById(R.id.save)));
        // One save adds one to the saved-colours count and logs exactly one interstitial ad line.
        assertEquals(1, MainPrefs.INSTANCE.getColorsSaved(context));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // Picking again shows the pin; on resume it follows what is stored.
        activity.findViewById(R.id.pick_color).performClick();
        assertEquals(R.drawable.ic_pin, TestSupport.iconOf(activity.findViewById(R.id.save)));
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(R.drawable.ic_pin_off, TestSupport.iconOf(activity.findViewById(R.id.save)));

        // Saving a colour that is already stored deletes it and puts the pin icon back.
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.color_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pin, TestSupport.iconOf(activity.findViewById(R.id.save)));
    }

    @Test
    public void theFlashButtonSwitchesTheTorch() {
        open();
        ImageView flash = activity.findViewById(R.id.flash);
        flash.performClick();
        assertEquals(Flash.TORCH, camera().getFlash());
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorLightGray),
                PorterDuff.Mode.SRC_IN), flash.getColorFilter());
        flash.performClick();
        assertEquals(Flash.OFF, camera().getFlash());
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorGray),
                PorterDuff.Mode.SRC_IN), flash.getColorFilter());
    }

    @Test
    public void theSixteenthColourOpensTheLimitDialog() {
        // Fifteen distinct opaque colours are stored first, so the picked one is the sixteenth.
        // Settling after each lets that write finish before the next.
        for (int i = 1; i <= 15; i++) {
            DataManager.getInstance().unlockItem(context, 0xFF000000 + i);
            TestSupport.settle();
        }
        open();
        frame(120, 100, 180);
        activity.findViewById(R.id.pick_color).performClick();
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.colors_limit_reached_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theCameraFollowsTheScreenAndASavedColourShowsInTheList() {
        open();
        // While paused, a frame must not tint the picker, so its filter stays null.
        controller.pause();
        frame(120, 100, 180);
        assertEquals(null, ((ImageView) activity.findViewById(R.id.picker)).getColorFilter());
        controller.resume();
        frame(120, 100, 180);
        activity.findViewById(R.id.pick_color).performClick();
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        String hex = text(R.id.hex_value);

        KameleonCamera camera = camera();
        // Finishing after a save leaves RESULT_OK, the result the list is handed below.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImageView picker = activity.findViewById(R.id.picker);
        // The tint is read before destroy so the frame sent afterwards can be shown to change
        // nothing.
        int tint = pickerTint();
        controller.pause().stop().destroy();
        // A destroyed camera hands no frame on, even if started again.
        camera.start();
        camera.onFrame(nv21(60, 200, 60), new Size(WIDTH, HEIGHT), 0);
        TestSupport.settle();
        assertEquals(tint, ((PorterDuffColorFilter) picker.getColorFilter()).getColor());

        // The two activities run under separate controllers, so the picker's result is handed to
        // the list here with the request code it used. The list then shows a single row holding
        // the saved hex.
        shadowOf(list).callOnActivityResult(opened.requestCode, Activity.RESULT_OK, null);
        TestSupport.settle();
        RecyclerView rows = list.findViewById(R.id.colors_list).findViewById(R.id.recycler_view);
        assertEquals(1, rows.getChildCount());
        assertTrue(TestSupport.texts(rows.getChildAt(0)).contains(hex));
    }

    /** Opens the picker from the colour list's camera button. */
    private void open() {
        list = TestSupport.launch().get();
        list.findViewById(R.id.show_camera_color_picker).performClick();
        opened = shadowOf(list).getNextStartedActivityForResult();
        // The picker is built from the very intent the list started, so any extras the list set
        // reach it.
        controller = Robolectric.buildActivity(CameraColorPickerActivity.class, opened.intent).setup();
        activity = controller.get();
        TestSupport.settle();
    }

    private KameleonCamera camera() {
        return activity.findViewById(R.id.camera);
    }

    /** Hands the camera a frame: black, with a block of the given YUV colour around its centre. */
    private void frame(int y, int u, int v) {
        camera().onFrame(nv21(y, u, v), new Size(WIDTH, HEIGHT), 0);
        TestSupport.settle();
    }

    /**
     * Builds NV21: WIDTH×HEIGHT luma bytes, then one interleaved V,U pair per 2×2 pixel block, so
     * 96×64×3/2 = 9216 bytes. The centre block covers columns 32 to 63 and rows 16 to 47. Outside
     * it, luma 16 with neutral chroma 128 gives black.
     */
    private static byte[] nv21(int y, int u, int v) {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                boolean centre = col >= 32 && col < 64 && row >= 16 && row < 48;
                data[row * WIDTH + col] = (byte) (centre ? y : 16);
                if (row % 2 == 0 && col % 2 == 0) {
                    // Each chroma row holds WIDTH bytes, that is WIDTH/2 pairs. Example: row 16,
                    // column 32 gives 6144 + 8×96 + 32 = 6944, with V there and U at 6945.
                    int chroma = WIDTH * HEIGHT + (row / 2) * WIDTH + col;
                    data[chroma] = (byte) (centre ? v : 128);
                    data[chroma + 1] = (byte) (centre ? u : 128);
                }
            }
        }
        return data;
    }

    /**
     * Before any frame the filter is null, and calling getColor on it would throw, so this is only
     * used after a frame has tinted the picker.
     */
    private int pickerTint() {
        ImageView picker = activity.findViewById(R.id.picker);
        return ((PorterDuffColorFilter) picker.getColorFilter()).getColor();
    }

    /**
     * Passes when red, green and blue each differ by at most 4. Alpha is not compared. The message
     * shows both colours in hex.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 4);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 4);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
