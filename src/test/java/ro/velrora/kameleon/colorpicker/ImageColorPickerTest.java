/*
 * Tests the image colour picker on a generated 400×100 PNG whose left half is LEFT and right half
 * RIGHT, so the expected colour at any pixel depends on x alone. Each test launches the colour
 * list, clicks its image button and builds the picker from the intent the list started. loadImage
 * then grants storage, returns the file as the content picker's result and waits until the image
 * is shown and the loading sign gone. Drags are sent as real touch events on the content view,
 * aimed through the image's matrix so image pixels can be hit whatever the scale.
 */
package ro.velrora.kameleon.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleon.base.share.PickerTouchListener;
import ro.velrora.kameleon.colorpicker.activities.ImageColorPickerActivity;
import ro.velrora.kameleoncore.base.data.MainPrefs;
import ro.velrora.kameleoncore.storage.DataManager;

/** The image colour picker, opened from the colour list, on an image with known colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageColorPickerTest {

    /**
     * These are rgb(229, 57, 53) and rgb(30, 136, 229), the values the hex, RGB and clipboard
     * texts are checked against.
     */
    private static final int LEFT = 0xFFE53935;
    private static final int RIGHT = 0xFF1E88E5;

    private final Context context = TestSupport.context();
    private Activity list;
    private ShadowActivity.IntentForResult opened;
    private ImageColorPickerActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void choosesAnImageAfterAskingForStorage() throws IOException {
        open();
        // Storage is not granted yet, so the click asks for READ_EXTERNAL_STORAGE with request
        // code 2 and does not open the picker.
        activity.findViewById(R.id.select_image).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Cleared so that the next started activity is the one opened after the grant.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered with the same request code, and the activity answers by opening a
        // GET_CONTENT picker for images.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // receiveResult returns the file's uri to the activity as the content picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(imageFile()));
        waitForImage();
        // Once an image is in, the picker overlay shows and the select button hides.
        assertTrue(activity.findViewById(R.id.picker_layout).isShown());
        assertFalse(activity.findViewById(R.id.select_image).isShown());

        // The first load shows two onboarding hints in turn, each closed with OK. The second load,
        // in a fresh list and picker, shows no image hint, so it is remembered across activities.
        View window = activity.getWindow().getDecorView();
        assertTrue(TestSupport.texts(window).contains(activity.getString(R.string.on_boarding_image_picker)));
        TestSupport.click(window, activity.getString(R.string.action_ok));
        TestSupport.settle();
        assertTrue(TestSupport.texts(window).contains(activity.getString(R.string.on_boarding_pin)));
        TestSupport.click(window, activity.getString(R.string.action_ok));
        TestSupport.settle();

        loadImage();
        assertFalse(TestSupport.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.on_boarding_image_picker)));
    }

    @Test
    public void readsTheColourUnderThePickerDot() throws IOException {
        loadImage();
        // Image pixel (100, 50) is in the left half, so the dot reads LEFT.
        dragDotTo(100, 50);
        assertEquals("HEX: #E53935", text(R.id.hex_value));
        assertEquals("RGB: 229, 57, 53", text(R.id.rgb_value));
        activity.findViewById(R.id.copy_hex).performClick();
        // Copy hex puts "#" and six digits on the clipboard, while copy RGB uses the compact R,G,B
        // form.
        assertEquals("#E53935", TestSupport.clipboardText());

        dragDotTo(300, 50);
        assertEquals("HEX: #1E88E5", text(R.id.hex_value));
        activity.findViewById(R.id.copy_rgb).performClick();
        assertEquals("R30,G136,B229", TestSupport.clipboardText());

        // Above the image, the picker reads white.
        dragDotTo(200, -30);
        assertEquals("HEX: #FFFFFF", text(R.id.hex_value));
    }

    @Test
    public void thePickerKeepsItsPlaceUnderTheFingerBelowTheTopBar() throws IOException {
        loadImage();
        View wrapper = activity.findViewById(R.id.picker_layout);
        float x = wrapper.getX();
        float y = wrapper.getY();
        dragPicker(30, 40);
        assertEquals(x + 30, wrapper.getX(), 0.5f);
        // Example with a 100 px tall wrapper: a drag of (30, 40) moves it to x + 30 and y + 40 −
        // 80.
        assertEquals(y + 40 - wrapper.getHeight() * 0.8f, wrapper.getY(), 0.5f);
    }

    @Test
    public void anImageThatCannotBeReadStopsTheLoadingSign() throws IOException {
        open();
        // The file does not exist, so loading fails. The test only needs the placeholder to
        // disappear within waitUntil's 20 seconds.
        pick(Uri.fromFile(new File(context.getCacheDir(), "missing.png")));
        TestSupport.waitUntil(() -> !activity.findViewById(R.id.placeholder).isShown());
    }

    @Test
    public void panningTheImageMovesThePixelUnderTheDot() throws IOException {
        loadImage();
        // Pixel 190 is just left of the border at 200, so a small pan is enough to bring the right
        // half under the dot.
        dragDotTo(190, 50);
        assertEquals("HEX: #E53935", text(R.id.hex_value));
        ImageView image = activity.findViewById(R.id.image_container);
        long now = SystemClock.uptimeMillis();
        // The events go to the image view itself, so its touch listener pans the image by 40 px
        // left while the dot stays put.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 100, 0));
        TestSupport.settle();
        // The pan alone, with no drag of the picker, makes the picker read the colour again.
        assertEquals("HEX: #1E88E5", text(R.id.hex_value));
    }

    @Test
    public void savesAndUnsavesTheColour() throws IOException {
        loadImage();
        activity.findViewById(R.id.save).performClick();
        // Saving before any pick only shows the toast asking for a colour first.
        assertEquals(activity.getString(R.string.first_select_color), ShadowToast.getTextOfLatestToast());

        dragDotTo(100, 50);
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.color_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pin_off, TestSupport.iconOf(activity.findViewById(R.id.save)));
        assertEquals(1, MainPrefs.INSTANCE.getColorsSaved(context));
        // One save adds one to the saved-colours count and logs exactly one interstitial ad line.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // Saving the same colour again deletes it and puts the pin icon back.
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.color_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pin, TestSupport.iconOf(activity.findViewById(R.id.save)));
    }

    @Test
    public void theSixteenthColourOpensTheLimitDialog() throws IOException {
        // Fifteen distinct opaque colours are stored first, so the one picked below is the
        // sixteenth.
        for (int i = 1; i <= 15; i++) {
            DataManager.getInstance().unlockItem(context, 0xFF000000 + i);
            TestSupport.settle();
        }
        loadImage();
        dragDotTo(100, 50);
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.colors_limit_reached_title),
                shadowOf(dialog).getTitle().toString());
        // Accepting the limit dialog starts the unlimited_colors billing flow and logs its
        // analytics event.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").get(0).msg.startsWith("billing flow for unlimited_colors"));
        assertTrue(ShadowLog.getLogsForTag("Answers").stream()
                .anyMatch(item -> item.msg.equals("open_buy_unlimited_ads_picker")));
    }

    @Test
    public void aSavedColourShowsInTheListAfterLeaving() throws IOException {
        loadImage();
        dragDotTo(300, 50);
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();
        // Finishing after a save leaves RESULT_OK for the list.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The list is handed the result with its own request code and reloads, showing a single
        // row with RIGHT's hex.
        shadowOf(list).callOnActivityResult(opened.requestCode, Activity.RESULT_OK, null);
        TestSupport.settle();
        RecyclerView rows = list.findViewById(R.id.colors_list).findViewById(R.id.recycler_view);
        assertEquals(1, rows.getChildCount());
        assertTrue(TestSupport.texts(rows.getChildAt(0)).contains("HEX: #1E88E5"));
    }

    /** Opens the picker from the colour list's image button. */
    private void open() {
        list = TestSupport.launch().get();
        list.findViewById(R.id.show_image_color_picker).performClick();
        opened = shadowOf(list).getNextStartedActivityForResult();
        // Built from the intent the list started, so anything the list put in it reaches the
        // picker.
        activity = Robolectric.buildActivity(ImageColorPickerActivity.class, opened.intent).setup().get();
        TestSupport.settle();
    }

    /** Opens the picker and hands it the image. */
    private void loadImage() throws IOException {
        open();
        pick(imageFile());
        waitForImage();
    }

    /** Picks uri, as the platform picker returns it. */
    private void pick(Uri uri) {
        // Granting first makes the select click open the content picker straight away, with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.select_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Both must hold: the drawable is set, and the placeholder is gone after loading.
     */
    private void waitForImage() {
        ImageView image = activity.findViewById(R.id.image_container);
        TestSupport.waitUntil(() -> image.getDrawable() != null
                && !activity.findViewById(R.id.placeholder).isShown());
    }

    /** A 400x100 image: its left half LEFT, its right half RIGHT. */
    private Uri imageFile() throws IOException {
        // Every pixel is set one by one, and x < 200 decides between LEFT and RIGHT, so the border
        // lies between x 199 and 200.
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, x < 200 ? LEFT : RIGHT);
            }
        }
        File file = new File(context.getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the picker reads exactly LEFT and RIGHT back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Drags the picker so that its dot lies over the image's pixel (x, y), and lets it go. */
    private void dragDotTo(float x, float y) {
        View wrapper = activity.findViewById(R.id.picker_layout);
        View dot = activity.findViewById(R.id.picker_dot);
        View image = activity.findViewById(R.id.image_container);
        PickerTouchListener touch = (PickerTouchListener) shadowOf(image).getOnTouchListener();
        Matrix matrix = touch.getAttacher().g();
        // mapPoints overwrites the array in place, so point then holds the mapped position. The
        // drag distance is that point minus the dot's place: its offset inside the wrapper plus
        // the wrapper's position.
        float[] point = {x, y};
        matrix.mapPoints(point);
        // The picker lifts the wrapper by 80% of its height above the finger.
        dragPicker(point[0] - dot.getLeft() - wrapper.getX(),
                point[1] - dot.getTop() - wrapper.getY() + wrapper.getHeight() * 0.8f);
    }

    /** A finger on the picker, moved by (dx, dy) on the screen, and lifted. */
    private void dragPicker(float dx, float dy) {
        // Sent to the content root, the events are routed to whatever view lies under (x, y),
        // which is the picker.
        View content = activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        activity.findViewById(R.id.picker).getLocationInWindow(at);
        // The touch starts 5 px inside the picker's top-left corner, so the down event lands on
        // it.
        float x = at[0] + 5;
        float y = at[1] + 5;
        long now = SystemClock.uptimeMillis();
        // All three events share one time stamp, and only their positions differ.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
