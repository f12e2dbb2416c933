package ro.velrora.kameleon.base.share;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Singleton that sends one named custom event per user action through Answers; every method
 * creates a fresh event with no attributes.
 */
public final class AnalyticsEvents {

    public static final AnalyticsEvents instance = new AnalyticsEvents();

    private AnalyticsEvents() {

    }

    public void logOpenBuyPremiumMenu() {
        // Event names are the keys reported in analytics, so renaming one splits its history into
        // two series.
        final CustomEvent eventObject = new CustomEvent("open_buy_premium_menu");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logOpenBuyRemoveAdsMenu() {
        final CustomEvent eventObject = new CustomEvent("open_buy_remove_ads_menu");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logOpenBuyUnlimitedAdsMenu() {
        final CustomEvent eventObject = new CustomEvent("open_buy_unlimited_ads_menu");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logOpenBuyUnlimitedAdsPicker() {
        final CustomEvent eventObject = new CustomEvent("open_buy_unlimited_ads_picker");
        Answers.getInstance().logCustom(eventObject);
    }
    public void logOpenFilter() {
        final CustomEvent eventObject = new CustomEvent("open_filter");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logFilterColors() {
        final CustomEvent eventObject = new CustomEvent("filter_colors");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logResetFilters() {
        final CustomEvent eventObject = new CustomEvent("reset_filters");
        Answers.getInstance().logCustom(eventObject);
    }

    /**
     * Saves from an image and from the camera are logged as separate events so the two sources can
     * be compared.
     */
    public void logSaveColorFromImage() {
        final CustomEvent eventObject = new CustomEvent("save_color_from_image");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logSaveColorFromCamera() {
        final CustomEvent eventObject = new CustomEvent("save_color_from_camera");
        Answers.getInstance().logCustom(eventObject);
    }

    /**
     * Opening delete from an image, from the camera or in general are three distinct events, kept
     * apart from the delete itself.
     */
    public void logOpenDeleteColorImage() {
        final CustomEvent eventObject = new CustomEvent("open_delete_color_image");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logOpenDeleteColorCamera() {
        final CustomEvent eventObject = new CustomEvent("open_delete_color_camera");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logOpenDeleteColor() {
        final CustomEvent eventObject = new CustomEvent("open_delete_color");
        Answers.getInstance().logCustom(eventObject);
    }
    /**
     * Logged for the delete action itself, separately from the events for opening the delete
     * option.
     */
    public void logDeleteColor() {
        final CustomEvent eventObject = new CustomEvent("delete_color");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logCopyHex() {
        final CustomEvent eventObject = new CustomEvent("copy_hex");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logCopyRgb() {
        final CustomEvent eventObject = new CustomEvent("copy_rgb");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logSelectColorFromPicker() {
        final CustomEvent eventObject = new CustomEvent("select_color_from_picker");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logCreateLabel() {
        final CustomEvent eventObject = new CustomEvent("create_label");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logEditLabel() {
        final CustomEvent eventObject = new CustomEvent("edit_label");
        Answers.getInstance().logCustom(eventObject);
    }

    /**
     * The four rating events below are sent by the rating dialog in ShareAndRate: one when it is
     * shown and one for each button.
     */
    public void logShowRate() {
        final CustomEvent eventObject = new CustomEvent("show_rate");
        Answers.getInstance().logCustom(eventObject);
    }

    public void logRate() {
        final CustomEvent eventObject = new CustomEvent("rate");
        Answers.getInstance().logCustom(eventObject);
    }
    public void logRateDislike() {
        final CustomEvent eventObject = new CustomEvent("rate_dislike");
        Answers.getInstance().logCustom(eventObject);
    }
    public void logRateLater() {
        final CustomEvent eventObject = new CustomEvent("rate_later");
        Answers.getInstance().logCustom(eventObject);
    }
}
