/*
 * Wraps the Play Billing client for three one-time in-app products: premium, ad removal and
 * unlimited colors. startConnection must run first, because every query and purchase call uses the
 * client it creates. hasPurchase then scans the client's cached purchase list for a product id.
 * canAddItem allows a save when either unlock is owned, and otherwise caps the number of saved
 * colors read from the color database. One shared instance is created eagerly and is reached
 * through getInstance or its Companion.
 */
package ro.velrora.kameleoncore.base.hashing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Iterator;
import java.util.List;

import ro.velrora.kameleoncore.base.data.KameleonDataBase;
import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;

public final class BillingHelper {

    public static final Companion Companion = new Companion();

    /**
     * Null until startConnection runs, and the has and buy methods use it without a check.
     */
    private BillingClient billingClient;

    private static final BillingHelper instance = new BillingHelper();

    public static final class Companion {
        private Companion() {}

        public final BillingHelper getInstance() {
            return BillingHelper.getInstance();
        }
    }

    public final void startConnection(Context context) {
        this.billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                // The query result is discarded here and in the setup callback, and hasPurchase
                // queries again each time it is asked.
                billingClient.queryPurchases("inapp");
            }
        }).build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                billingClient.queryPurchases("inapp");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private boolean hasPurchase(String constant) {
        Purchase.PurchasesResult product = this.billingClient.queryPurchases("inapp");
        // Response code 0 is the billing library's OK code. Any other code, or a null purchase
        // list, counts as not owned.
        if (product.getResponseCode() == 0) {
            List<Purchase> purchases = product.getPurchasesList();
            if (purchases != null) {
                Iterator<Purchase> iterator = purchases.iterator();
                while (iterator.hasNext()) {
                    Purchase purchase = iterator.next();
                    // TextUtils.equals treats two nulls as equal and one null as unequal, so a
                    // purchase without a sku never matches a non-null product id.
                    if (TextUtils.equals(purchase.getSku(), constant)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean hasPremium() {
        return hasPurchase("premium_user");
    }

    public final void buyPremium(Activity activity) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("premium_user").setType("inapp").build();
        this.billingClient.launchBillingFlow(activity, flowParams);
    }

    public final boolean hasRemoveAds() {
        return hasPurchase("remove_ads");
    }

    public final void buyRemoveAds(Activity activity) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("remove_ads").setType("inapp").build();
        this.billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Returns true when premium or unlimited colors is owned. Otherwise it returns true only if a
     * context is given and fewer than 15 colors are stored: 14 stored colors gives true, 15 gives
     * false. A missing database or DAO leaves the count at 0, so the answer is true, and a null
     * context gives false.
     */
    public final boolean canAddItem(Context context) {
        if (hasPremium()) {
            return true;
        }
        if (hasUnlimitedColors()) {
            return true;
        }

        // Without a purchase only a limited number of colors may be saved
        int itemsCount = 0;
        if (context != null) {

            KameleonDataBase database = KameleonDataBase.Companion.getDatabase(context);
            ColorDao colorDao;
            List<ColorEntity> colors = (database == null || (colorDao = database.getColorDao()) == null) ? null : colorDao.getAllColors();
            if (colors != null) {
                itemsCount = colors.size();
            }
        }
        return context != null && itemsCount < 15;
    }

    public final boolean hasUnlimitedColors() {
        return hasPurchase("unlimited_colors");
    }

    public final void buyUnlimitedColors(Activity activity) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("unlimited_colors").setType("inapp").build();
        this.billingClient.launchBillingFlow(activity, flowParams);
    }

    public static final BillingHelper getInstance() {
        return instance;
    }
}
