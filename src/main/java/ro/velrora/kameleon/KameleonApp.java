package ro.velrora.kameleon;

import a.a.a.a.c_2;
import a.a.a.a.i;

import android.app.Application;
import android.content.Context;

import b.a.a.d;

import com.crashlytics.android.a.b_2;

import ro.velrora.kameleon.base.share.AdsManager;
import ro.velrora.kameleoncore.base.hashing.BillingHelper;

public final class KameleonApp extends Application {

    public static final Companion companion = new Companion(null);
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Both crash-reporting kits are registered before the early return below, so they are
        // active even in the process that skips the rest of setup.
        c_2.a((Context) this, (i) new com.crashlytics.android.a_2());
        c_2.a((Context) this, (i) new b_2());

        // When this check is true the app stops setup here, so appContext, ads and billing are
        // never initialised in that process.
        if (com.squareup.a.a_2.a((Context) this)) {
            return;
        }
        com.squareup.a.a_2.a((Application) this);

        Context applicationContext = getApplicationContext();
        d.a(applicationContext, "applicationContext");
        // appContext is stored only after the early return, so it stays null in any process that
        // returned above.
        appContext = applicationContext;

        AdsManager adsManager = AdsManager.INSTANCE;
        Context adsContext = appContext;
        if (adsContext == null) {
            d.b("appContext");
        }
        // Ads are initialised before billing; the order is kept but nothing shown here depends on
        // it.
        adsManager.initialize(adsContext);

        BillingHelper billingHelper = BillingHelper.Companion.getInstance();
        Context billingContext = appContext;
        if (billingContext == null) {
            d.b("appContext");
        }
        billingHelper.init(billingContext);
    }

    /**
     * Holds no members; it exists only to be constructed through the marker overload.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(b.a.a.c_2 marker) {
            this();
        }
    }
}
