package ro.velrora.kameleon.base.share;

/**
 * Keeps an interstitial ready: each close starts loading the next ad.
 */
public final class AdClosedListener extends com.google.android.gms.ads.a_2 {

    final com.google.android.gms.ads.h interstitial;

    AdClosedListener(com.google.android.gms.ads.h interstitial) {
        this.interstitial = interstitial;
    }

    // Reloads the interstitial once it has been closed.
    @Override
    public void c() {
        // The field is checked for null even though it is final.
        com.google.android.gms.ads.h ad = interstitial;
        if (ad != null) {
            ad.a(new com.google.android.gms.ads.c_2.a_2().a());
        }
    }
}
