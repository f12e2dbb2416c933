/*
 * Singleton that reports user actions as analytics events through Crashlytics Answers. Each public
 * method sends one CustomEvent with a fixed name and no attributes to the shared Answers instance,
 * so a caller just calls the method that matches the action. The events cover purchase menus,
 * colour filters, saving, deleting and copying colours, labels and the rate prompt.
 */
package ro.velrora.kameleon.base.share;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public final class AnalyticsEvents {

    /**
     * Shared instance used by callers such as ShareAndRate; the class holds no state, so one
     * object serves every caller.
     */
    public static final AnalyticsEvents instance = new AnalyticsEvents();

    /**
     * Private so that the shared instance is the only one.
     */
    private AnalyticsEvents() {

    }

    public void logOpenBuyPremiumMenu() {
        // A new CustomEvent is built on every call, and the name string is the only data sent, so
        // changing a name starts a separate event series.
        Answers.getInstance().logCustom(new CustomEvent("open_buy_premium_menu"));
    }

    public void logOpenBuyRemoveAdsMenu() {
        Answers.getInstance().logCustom(new CustomEvent("open_buy_remove_ads_menu"));
    }

    public void logOpenBuyUnlimitedAdsMenu() {
        Answers.getInstance().logCustom(new CustomEvent("open_buy_unlimited_ads_menu"));
    }

    public void logOpenBuyUnlimitedAdsPicker() {
        Answers.getInstance().logCustom(new CustomEvent("open_buy_unlimited_ads_picker"));
    }
    public void logOpenFilter() {
        Answers.getInstance().logCustom(new CustomEvent("open_filter"));
    }

    public void logFilterColors() {
        Answers.getInstance().logCustom(new CustomEvent("filter_colors"));
    }

    public void logResetFilters() {
        Answers.getInstance().logCustom(new CustomEvent("reset_filters"));
    }

    public void logSaveColorFromImage() {
        Answers.getInstance().logCustom(new CustomEvent("save_color_from_image"));
    }

    public void logSaveColorFromCamera() {
        Answers.getInstance().logCustom(new CustomEvent("save_color_from_camera"));
    }

    public void logOpenDeleteColorImage() {
        Answers.getInstance().logCustom(new CustomEvent("open_delete_color_image"));
    }

    public void logOpenDeleteColorCamera() {
        Answers.getInstance().logCustom(new CustomEvent("open_delete_color_camera"));
    }

    public void logOpenDeleteColor() {
        Answers.getInstance().logCustom(new CustomEvent("open_delete_color"));
    }
    public void logDeleteColor() {
        Answers.getInstance().logCustom(new CustomEvent("delete_color"));
    }

    public void logCopyHex() {
        Answers.getInstance().logCustom(new CustomEvent("copy_hex"));
    }

    public void logCopyRgb() {
        Answers.getInstance().logCustom(new CustomEvent("copy_rgb"));
    }

    public void logSelectColorFromPicker() {
        Answers.getInstance().logCustom(new CustomEvent("select_color_from_picker"));
    }

    public void logCreateLabel() {
        Answers.getInstance().logCustom(new CustomEvent("create_label"));
    }

    public void logEditLabel() {
        Answers.getInstance().logCustom(new CustomEvent("edit_label"));
    }

    /**
     * Sent by ShareAndRate.showRateDialog right after the dialog is shown; logRate, logRateDislike
     * and logRateLater below are sent by its three buttons.
     */
    public void logShowRate() {
        Answers.getInstance().logCustom(new CustomEvent("show_rate"));
    }

    public void logRate() {
        Answers.getInstance().logCustom(new CustomEvent("rate"));
    }
    public void logRateDislike() {
        Answers.getInstance().logCustom(new CustomEvent("rate_dislike"));
    }
    public void logRateLater() {
        Answers.getInstance().logCustom(new CustomEvent("rate_later"));
    }
}
