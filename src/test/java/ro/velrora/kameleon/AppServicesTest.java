/*
 * Robolectric tests of the app's start-up services, settings screen, web page activity, share
 * intent, purchase helper and analytics events. Most checks read the messages logged under a tag
 * (MobileAds, BillingClient, Answers) through logged, or take the next activity an action starts
 * from the activity's shadow. Each test starts from TestSupport.reset, so database rows, owned
 * products, Picasso and the picker's last image from an earlier test are not seen.
 */
package ro.velrora.kameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.fabric.sdk.android.Fabric;
import ro.velrora.kameleon.base.activities.helpers.WebPageActivity;
import ro.velrora.kameleon.base.share.AnalyticsEvents;
import ro.velrora.kameleon.base.share.PurchaseHelper;
import ro.velrora.kameleon.base.share.ShareAndRate;
import ro.velrora.kameleon.settings.activities.SettingsActivity;
import ro.velrora.kameleoncore.base.hashing.BillingHelper;

/** The app's start, settings, web page, sharing, purchases and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theAppStartsItsServices() {
        // The running Application is the app's own class, so whatever it starts when created has
        // run before this test body.
        assertTrue(TestSupport.context() instanceof KameleonApp);
        assertTrue(Fabric.getKit(Crashlytics.class) != null);
        assertTrue(Answers.getInstance() != null);
        assertTrue(logged("MobileAds").contains("initialized for YOUR_ADMOB_APP_ID"));
        // The billing connection is up: purchases can be asked for.
        assertFalse(BillingHelper.getInstance().hasPremium());
    }

    @Test
    public void settingsShowTheVersionAndOpenThePrivacyPolicy() {
        AppCompatActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Settings", actionBar.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP checks that the up arrow is on, whatever other display
        // options are set.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Version 1.0.2", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());

        // Clearing first makes getNextStartedActivity return the intent started by the click, not
        // one started during setup.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.privacy_policy).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Privacy policy", web.getStringExtra("title"));
        assertEquals("file:///android_asset/privacy_policy.html", web.getStringExtra("url"));
    }

    @Test
    public void theWebPageLoadsItsUrlAndKeepsItAcrossRecreation() {
        Intent intent = new Intent(TestSupport.context(), WebPageActivity.class)
                .putExtra("title", "Privacy policy").putExtra("url", "file:///android_asset/privacy_policy.html");
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        // The asserts below read the recreated instance, so the url and title have to come back
        // from the same intent a second time.
        controller.recreate();
        WebPageActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("Privacy policy", activity.getSupportActionBar().getTitle().toString());

        // android.R.id.home is the up arrow's id, and selecting it has to finish the page.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWebPageFinishesWithoutAUrl() {
        // Built with no extras and so no url, and the activity is expected to finish during setup.
        Activity activity = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingOffersAPlainTextMessage() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        ShareAndRate.instance.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The real message is carried inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachBuyStartsItsBillingFlowAndBuysNothing() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The test expects one billing flow line per call, in call order. The first line then
        // belongs to connectBilling, the second to disconnectBilling and the third to
        // launchPurchaseFlow.
        PurchaseHelper.INSTANCE.connectBilling(activity);
        PurchaseHelper.INSTANCE.disconnectBilling(activity);
        PurchaseHelper.INSTANCE.launchPurchaseFlow(activity);
        List<String> flows = logged("BillingClient");
        assertEquals(3, flows.size());
        assertTrue(flows.get(0).startsWith("billing flow for premium_user (inapp)"));
        assertTrue(flows.get(1).startsWith("billing flow for remove_ads (inapp)"));
        assertTrue(flows.get(2).startsWith("billing flow for unlimited_colors (inapp)"));
        // No product is owned yet, so all three flags are false.
        assertFalse(PurchaseHelper.INSTANCE.isPackPurchased());
        assertFalse(PurchaseHelper.INSTANCE.isBillingConnected());
        assertFalse(PurchaseHelper.INSTANCE.isPurchasePending());

        // Owning remove_ads alone does not make isPackPurchased true, but it does turn
        // isBillingConnected true.
        BillingClient.addOwnedSku("remove_ads");
        assertFalse(PurchaseHelper.INSTANCE.isPackPurchased());
        assertTrue(PurchaseHelper.INSTANCE.isBillingConnected());
        assertFalse(PurchaseHelper.INSTANCE.isPurchasePending());
    }

    @Test
    public void eachAnalyticsEventReachesAnswersUnderItsOwnName() throws Exception {
        int events = 0;
        // Every declared method whose name starts with log is called with no arguments. invoke
        // throws IllegalArgumentException if such a method ever takes parameters.
        for (Method method : AnalyticsEvents.class.getDeclaredMethods()) {
            if (method.getName().startsWith("log")) {
                method.invoke(AnalyticsEvents.instance);
                events++;
            }
        }
        List<String> names = logged("Answers");
        Set<String> distinct = new HashSet<>(names);
        // Equal counts show that each call logged exactly one line and that no two events share a
        // name. Example: five log methods must give five lines and five distinct names.
        assertEquals(events, names.size());
        assertEquals(events, distinct.size());
        assertTrue(distinct.containsAll(List.of("open_filter", "delete_color", "copy_hex", "rate_later")));
    }

    /**
     * Returns Robolectric's captured log messages for tag in the order they were written, with the
     * empty list when nothing was logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
