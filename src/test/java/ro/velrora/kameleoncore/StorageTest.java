/*
 * Drives the DataManager and UriManager singletons with one Recorder that logs each callback as a
 * string in arrival order, and compares each test's whole log. Each save, check or delete is
 * followed by TestSupport.settle(), and the listener is registered under "test", which tearDown
 * clears from both managers. The colour limit test turns ownership on through the billing stub's
 * addOwnedSku.
 */
package ro.velrora.kameleoncore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ro.velrora.kameleon.TestSupport;
import ro.velrora.kameleoncore.base.data.MainPrefs;
import ro.velrora.kameleoncore.storage.Callbacks;
import ro.velrora.kameleoncore.storage.DataManager;
import ro.velrora.kameleoncore.storage.UriCallbacks;
import ro.velrora.kameleoncore.storage.UriManager;

/** Saving, finding and deleting colours through DataManager and UriManager, on the real database. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context context = TestSupport.context();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().clearMatching("test");
        UriManager.getInstance().clearMatching("test");
    }

    @Test
    public void savesFindsAndDeletesAColour() {
        DataManager manager = DataManager.getInstance();
        manager.store(recorder, "test");
        // Expected log: the save reports started, a check while saved reports result false, the
        // removal reports finished, and a check after it reports result true.
        int color = 0xFF112233;
        manager.unlockItem(context, color);
        TestSupport.settle();
        manager.checkItem(context, color);
        TestSupport.settle();
        manager.removeItem(context, color);
        TestSupport.settle();
        manager.checkItem(context, color);
        TestSupport.settle();
        assertEquals(Arrays.asList("started", "result false", "finished", "result true"), recorder.events);
        // The saved counter stays at 1 after the removal, so deleting a colour does not lower it.
        assertEquals(1, MainPrefs.INSTANCE.getColorsSaved(context));
    }

    @Test
    public void theSixteenthColourNeedsUnlimitedColors() {
        DataManager manager = DataManager.getInstance();
        manager.store(recorder, "test");
        // i runs 1 to 16, saving 0xFF000001 through 0xFF000010; the sixteenth save is expected to
        // fail.
        for (int i = 1; i <= 16; i++) {
            manager.unlockItem(context, 0xFF000000 + i);
            TestSupport.settle();
        }
        assertEquals(Collections.nCopies(15, "started"), recorder.events.subList(0, 15));
        assertEquals("failed", recorder.events.get(15));
        // A refused save is not counted towards the rate prompt.
        assertEquals(15, MainPrefs.INSTANCE.getColorsSaved(context));

        BillingClient.addOwnedSku("unlimited_colors");
        // 0xFF000016 was not saved before (the loop ended at 0xFF000010), so this is a fresh
        // sixteenth save, now expected to start because the sku is owned.
        manager.unlockItem(context, 0xFF000016);
        TestSupport.settle();
        assertEquals("started", recorder.events.get(16));
    }

    @Test
    public void onlyTheListenerOfTheGivenIdIsCleared() {
        DataManager manager = DataManager.getInstance();
        // The "old" recorder is never read; the test checks that clearing "old" still leaves the
        // "test" listener getting result true for an unsaved colour.
        manager.store(new Recorder(), "old");
        manager.store(recorder, "test");
        manager.clearMatching("old");
        manager.checkItem(context, 0xFF445566);
        TestSupport.settle();
        assertEquals(Collections.singletonList("result true"), recorder.events);
    }

    @Test
    public void uriManagerSavesChecksDeletesAndTellsOfTheUri() {
        UriManager manager = UriManager.getInstance();
        manager.store(recorder, "test");
        Uri uri = Uri.parse("content://media/images/1");
        manager.setUri(uri);
        // A null Uri keeps the last one, and the listener hears of it again.
        manager.setUri(null);
        // Save, check, delete and check give the same pattern as DataManager's: started, checked
        // false, finished, checked true.
        int color = 0xFF778899;
        manager.saveUri(context, color);
        TestSupport.settle();
        manager.checkUri(context, color);
        TestSupport.settle();
        manager.deleteUri(context, color);
        TestSupport.settle();
        manager.checkUri(context, color);
        TestSupport.settle();
        assertEquals(Arrays.asList("uri " + uri, "uri " + uri, "started", "checked false", "finished",
                "checked true"), recorder.events);
    }

    static final class Recorder implements Callbacks.Listener, UriCallbacks.Listener {
        /**
         * Synchronized so adds from whichever thread runs a callback do not race the test's read;
         * one recorder serves both listener types, so a single log holds all events in order.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onStarted() {
            events.add("started");
        }

        @Override
        public void onResult(boolean result) {
            events.add("result " + result);
        }

        @Override
        public void onUriChanged(Uri uri) {
            events.add("uri " + uri);
        }

        @Override
        public void onUriChecked(boolean result) {
            events.add("checked " + result);
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }
    }
}
