/*
 * Sets up process-wide services when the app starts: crash reporting and analytics through Fabric,
 * leak detection through LeakCanary, then ads and billing, both given the application context kept
 * in a static field. The order matters, because the LeakCanary check returns early, so in that
 * process only Fabric is set up and ads and billing never start.
 */
package ro.velrora.kameleon;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.leakcanary.LeakCanary;

import ro.velrora.kameleon.base.share.AdsManager;
import ro.velrora.kameleoncore.base.hashing.BillingHelper;

public final class KameleonApp extends Application {

    public static final Companion companion = new Companion(null);
    /**
     * Set only in onCreate, after the LeakCanary check, so it stays null in the analyzer process.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        // LeakCanary.isInAnalyzerProcess is true in the separate process LeakCanary uses for heap
        // analysis.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);

        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        appContext = applicationContext;

        AdsManager adsManager = AdsManager.INSTANCE;
        Context adsContext = appContext;
        if (adsContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }
        adsManager.initialize(adsContext);

        // Billing connects with the application context, so the connection is not tied to any
        // single activity.
        BillingHelper billingHelper = BillingHelper.Companion.getInstance();
        Context billingContext = appContext;
        if (billingContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }
        billingHelper.startConnection(billingContext);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
