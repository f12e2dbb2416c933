package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.i;

import ro.velrora.kameleoncore.base.data.MainPrefs;

/**
 * Loads ads only when neither checked purchase flag is set.
 */
public final class AdsManager {

    public static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    private void runIfAllowed(AdGate gate) {
        if (gate != null && gate.canShowAd()) {
            gate.showAd();
        }
    }

    public final void loadBanner(Activity activity, ViewGroup container, com.google.android.gms.ads.e adView) {
        // Either purchase flag hides the banner container instead of loading an ad.
        if (!PurchaseHelper.INSTANCE.isPackPurchased() && !PurchaseHelper.INSTANCE.isBillingConnected()) {
            if (adView != null) {
                adView.setAdSize(d_2.a);
            }

            if (adView != null) {
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            }

            if (adView != null) {
                adView.a(new com.google.android.gms.ads.c_2.a_2().a());
            }

            if (container != null) {
                // The container gets the view only after it has an ad size and unit id set.
                container.addView(adView);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    public final void showAdIfAllowed(Activity activity, AdGate gate) {
        // Any integer modulo 1 is 0, so this check always passes and the gate alone decides.
        if (MainPrefs.INSTANCE.getColorsSaved(activity) % 1 == 0) {
            runIfAllowed(gate);
        }
    }

    /**
     * Must run once before any ad is requested; the app does this in onCreate.
     */
    public final void initialize(Context context) {
        i.a(context, "YOUR_ADMOB_APP_ID");
    }

    public final void loadInterstitial(com.google.android.gms.ads.h interstitial) {
        // Both purchase flags skip loading, matching the banner rule.
        if (PurchaseHelper.INSTANCE.isPackPurchased()) {
            return;
        }

        if (PurchaseHelper.INSTANCE.isBillingConnected()) {
            return;
        }

        if (interstitial != null) {
            interstitial.a("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        if (interstitial != null) {
            // The listener reloads the ad on close, so one setup keeps an ad ready.
            interstitial.a((com.google.android.gms.ads.a_2) new AdClosedListener(interstitial));
        }

        if (interstitial != null) {
            interstitial.a(new com.google.android.gms.ads.c_2.a_2().a());
        }
    }

    public interface AdGate {
        boolean canShowAd();

        void showAd();
    }
}
