/*
 * Launches the app once under Robolectric with native graphics, so views are measured and drawn
 * for real. It then prints the started activity's class, every visible text in layout order and
 * every clickable non-text view that has a content description. Last, it writes a PNG of the decor
 * view to the path in the start.png system property, or to the default under target.
 */
package ro.velrora.kameleon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test suite): starts the app from its launcher
 * intent, prints the texts on screen and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Buttons that show no text are named by their content description. */
    private static void printButtons(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // TextViews are left out because their text is already printed by the text loop in start.
        if (view.isClickable() && !(view instanceof TextView) && view.getContentDescription() != null) {
            System.out.println("  button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws IOException {
        TestSupport.reset();
        Activity activity = TestSupport.launch().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getComponentName().getClassName());
        for (String text : TestSupport.texts(window)) {
            System.out.println("  text: " + text);
        }
        printButtons(window);
        // The bitmap takes the decor view's laid-out size, and drawing into it through a Canvas
        // captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start/screen.png")).getAbsoluteFile();
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws instead.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
