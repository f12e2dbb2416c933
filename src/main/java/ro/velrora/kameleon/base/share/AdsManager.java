/*
 * Shared entry point for AdMob. It initializes the SDK from the application, loads a banner into a
 * container, loads an interstitial that reloads after each close, and runs a caller-supplied gate
 * to show ads. Banner and interstitial loads are skipped when either of two ownership checks in
 * PurchaseHelper is true, and the banner container is then hidden.
 */
package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import ro.velrora.kameleoncore.base.data.MainPrefs;

public final class AdsManager {

    public static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    /**
     * The gate decides both whether and how an ad is shown; a null gate shows nothing.
     */
    private void runIfAllowed(AdGate gate) {
        if (gate != null && gate.canShowAd()) {
            gate.showAd();
        }
    }

    public final void loadBanner(Activity activity, ViewGroup container, com.google.android.gms.ads.AdView adView) {
        // Both checks must be false for a banner to load; if either is true the container is
        // hidden instead.
        if (!PurchaseHelper.INSTANCE.isPackPurchased() && !PurchaseHelper.INSTANCE.isBillingConnected()) {
            if (adView != null) {
                adView.setAdSize(AdSize.BANNER);
            }

            if (adView != null) {
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            }

            if (adView != null) {
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }

            if (container != null) {
                container.addView(adView);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    public final void showAdIfAllowed(Activity activity, AdGate gate) {
        if (MainPrefs.INSTANCE.getColorsSaved(activity) % 1 == 0) {
            runIfAllowed(gate);
        }
    }

    public final void initialize(Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
    }

    public final void loadInterstitial(com.google.android.gms.ads.InterstitialAd interstitial) {
        // Returns early if either check is true, so no listener is attached and no request is
        // made.
        if (PurchaseHelper.INSTANCE.isPackPurchased()) {
            return;
        }

        if (PurchaseHelper.INSTANCE.isBillingConnected()) {
            return;
        }

        if (interstitial != null) {
            interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        if (interstitial != null) {
            // The listener holds this same interstitial, so each close reloads it.
            interstitial.setAdListener(new AdClosedListener(interstitial));
        }

        if (interstitial != null) {
            interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    public interface AdGate {
        boolean canShowAd();

        void showAd();
    }
}
