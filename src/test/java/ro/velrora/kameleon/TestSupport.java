package ro.velrora.kameleon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ro.velrora.kameleoncore.base.data.KameleonDataBase;
import ro.velrora.kameleoncore.storage.UriManager;

/** The host's side of the tests: background work, the main looper, and the app's start. */
public final class TestSupport {

    /**
     * With a single thread, AsyncTask work runs in the order it was submitted, and settle can wait
     * for all of it by queuing an empty task behind it.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /** Runs the app's AsyncTask work on one known thread, and forgets what an earlier test left. */
    public static void reset() {
        AsyncTask.setDefaultExecutor(BACKGROUND);
        // The database singleton is dropped so that each test opens a fresh one.
        KameleonDataBase.Companion.destroyInstance();
        // Otherwise purchases owned in the billing client would carry over into the next test.
        BillingClient.clearOwnedSkus();
        try {
            // Picasso keeps the first test's Application; each test has its own.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            // The image picker's last image, kept for the process, is not carried into another test.
            Field uri = UriManager.class.getDeclaredField("uri");
            uri.setAccessible(true);
            uri.set(UriManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once instead of letting state leak between tests.
            throw new AssertionError(e);
        }
    }

    /** Settles until condition holds, for work on threads the app does not own (Picasso's). */
    public static void waitUntil(BooleanSupplier condition) {
        // This gives up after 20 seconds of wall time; each round settles and then sleeps 20 ms so
        // other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last settle runs whatever was posted as the condition became true.
        settle();
    }

    /** Lets background work, posted work, animations and delays run until all is quiet. */
    public static void settle() {
        // Eight rounds let work that keeps posting more work between threads finish, and each
        // round advances the main looper by 400 ms, 3.2 s in all.
        for (int i = 0; i < 8; i++) {
            try {
                // Returns only once every task queued earlier on BACKGROUND has run.
                BACKGROUND.submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, resumed. */
    public static ActivityController<Activity> launch() {
        Context context = context();
        // This is null when the manifest declares no launcher activity, and the next step then
        // throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<Activity> controller = Robolectric.buildActivity(
                activityClass(intent), intent).setup();
        settle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied, because the primary clip is then null.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The resource the image view's drawable was made from. */
    public static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Clicks the shown view under root whose text is text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing reads " + text);
        }
        view.performClick();
    }

    /**
     * The search is depth first, so the first match in layout order wins, and hidden subtrees are
     * never searched.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares characters only, so a styled or spanned text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
