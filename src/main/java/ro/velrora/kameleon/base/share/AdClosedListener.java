/*
 * Keeps one interstitial supplied: each close sends a fresh AdRequest on that same ad, so a later
 * show has content loaded; AdsManager attaches it in loadInterstitial.
 */
package ro.velrora.kameleon.base.share;

public final class AdClosedListener extends com.google.android.gms.ads.AdListener {

    final com.google.android.gms.ads.InterstitialAd interstitial;

    AdClosedListener(com.google.android.gms.ads.InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    // Reloads the interstitial once it has been closed.
    @Override
    public void onAdClosed() {
        if (interstitial != null) {
            interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }
}
