/*
 * Singleton that forwards purchase checks and purchase launches to the shared BillingHelper, and
 * posts the color-limit dialog to the main thread. Each pair works on one BillingHelper product:
 * isPackPurchased and connectBilling on premium, isBillingConnected and disconnectBilling on
 * remove-ads, isPurchasePending and launchPurchaseFlow on unlimited colors.
 */
package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ro.velrora.kameleoncore.base.hashing.BillingHelper;

public final class PurchaseHelper {

    public static final PurchaseHelper INSTANCE = new PurchaseHelper();

    private PurchaseHelper() {
    }

    public final void showColorLimitDialog(Activity activity) {
        // Posting to the main looper lets callers on any thread ask for the dialog, since dialogs
        // must be shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new ColorLimitDialog(activity));
    }

    public final boolean isPackPurchased() {
        return BillingHelper.Companion.getInstance().hasPremium();
    }

    public final void connectBilling(Activity activity) {
        BillingHelper.Companion.getInstance().buyPremium(activity);
    }

    public final boolean isBillingConnected() {
        return BillingHelper.Companion.getInstance().hasRemoveAds();
    }

    public final void disconnectBilling(Activity activity) {
        BillingHelper.Companion.getInstance().buyRemoveAds(activity);
    }

    public final boolean isPurchasePending() {
        return BillingHelper.Companion.getInstance().hasUnlimitedColors();
    }

    public final void launchPurchaseFlow(Activity activity) {
        BillingHelper.Companion.getInstance().buyUnlimitedColors(activity);
    }
}
