/*
 * Singleton that shares the app through a text chooser, opens its store page and runs the rate
 * prompt. The prompt is driven by a rate status kept in MainPrefs. updateRateCounters moves that
 * status to due as saved colours grow, showRateDialogIfDue shows the dialog once when it is due,
 * and the dialog's buttons write the final status. The nested listeners hold the activity, so each
 * button can log to AnalyticsEvents and update the status as the dialog closes.
 */
package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import ro.velrora.kameleon.R;
import ro.velrora.kameleoncore.base.data.MainPrefs;

public final class ShareAndRate {

    public static final ShareAndRate instance = new ShareAndRate();

    private ShareAndRate() {

    }

    private void openPlayStore(Activity activity) {
        if (activity != null) {
            // The market scheme opens the store app directly on this package's page; if no app
            // handles it, the catch falls back to the same page over the web.
            final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store page as a separate task outside this app's back stack,
            // and that page is not kept in history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
    }

    /**
     * Builds a plain-text send intent whose subject and body come from string resources, and wraps
     * it in a chooser so the user picks the target app each time.
     */
    public void shareApp(final Activity activity) {
        if (activity != null) {
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            Bundle b = new Bundle();
            b.putString(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
            b.putString(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
            sendIntent.putExtras(b);
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getResources().getString(R.string.share_on)));
        }
    }

    // Rate status: 0 = nothing pending, 1 = dialog due, 2 = disliked, 3 = postponed, 4 = rated
    public void updateRateCounters(final Context context) {
        final int savedColors = MainPrefs.INSTANCE.getColorsSaved(context);
        final int rateStatus = MainPrefs.INSTANCE.getRateStatus(context);

        // Both checks use the status read above, so each call makes at most one change. Example:
        // status 0 with 8 saved colours gives 8 % 4 == 0, so the dialog becomes due. Status 3 with
        // 10 saved colours gives 10 % 5 == 0, so it returns to 0 and becomes due again at the next
        // multiple of 4. Statuses 2 and 4 are never changed here, so the prompt stops after a
        // dislike or a rating.
        if (rateStatus == 0 && savedColors % 4 == 0) {
            MainPrefs.INSTANCE.setRateStatus(context, 1);
        }

        if (rateStatus == 3 && savedColors % 5 == 0) {
            MainPrefs.INSTANCE.setRateStatus(context, 0);
        }

        MainPrefs.INSTANCE.getColorsSaved(context);
    }

    public void showRateDialogIfDue(final Activity activity) {
        // The status is cleared before showing, so the dialog appears once per due state; a button
        // then overwrites it, while closing the dialog any other way leaves it at 0.
        if (MainPrefs.INSTANCE.getRateStatus(activity) == 1) {
            MainPrefs.INSTANCE.setRateStatus(activity, 0);
            showRateDialog(activity);
        }
    }

    public void showRateDialog(final Activity activity) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.rate_title));
            builder.setMessage(activity.getString(R.string.rate_message));
            builder.setNegativeButton(activity.getString(R.string.action_rate_later), new RateLaterListener(activity));
            builder.setNeutralButton(activity.getString(R.string.action_rate_negative), new RateDislikeListener(activity));
            builder.setPositiveButton(activity.getString(R.string.action_rate_now), new RateNowListener(activity));
            final AlertDialog dialog = builder.create();
            // Button colours are set in the show listener because AlertDialog creates its buttons
            // only when it is shown.
            dialog.setOnShowListener(new RateDialogShowListener(dialog, activity));
            dialog.show();
            AnalyticsEvents.instance.logShowRate();
        }
    }

    static final class RateDialogShowListener implements DialogInterface.OnShowListener {

        final AlertDialog dialog;
        final Activity activity;

        RateDialogShowListener(final AlertDialog dialog, final Activity activity) {
            this.dialog = dialog;
            this.activity = activity;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            final Button neutralButton = this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            neutralButton.setTextColor(ResourcesCompat.getColor(
                    this.activity.getResources(), R.color.colorLightGray, null));
            final Button negativeButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ResourcesCompat.getColor(
                    this.activity.getResources(), R.color.colorGray, null));
        }
    }

    static final class RateNowListener implements DialogInterface.OnClickListener {

        final Activity activity;

        RateNowListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AnalyticsEvents.instance.logRate();
            launchPlayStore(instance, this.activity);
            dialog.dismiss();
            MainPrefs.INSTANCE.setRateStatus(activity, 4);
        }
    }

    static final class RateDislikeListener implements DialogInterface.OnClickListener {

        final Activity activity;

        RateDislikeListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AnalyticsEvents.instance.logRateDislike();
            dialog.dismiss();
            MainPrefs.INSTANCE.setRateStatus(this.activity, 2);
        }
    }

    static final class RateLaterListener implements DialogInterface.OnClickListener {

        final Activity activity;

        RateLaterListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AnalyticsEvents.instance.logRateLater();
            dialog.dismiss();
            MainPrefs.INSTANCE.setRateStatus(this.activity, 3);
        }
    }

    /**
     * Static bridge that calls the private openPlayStore on the given instance; RateNowListener
     * passes the shared instance.
     */
    public static void launchPlayStore(final ShareAndRate instance, final Activity activity) {
        instance.openPlayStore(activity);
    }
}
