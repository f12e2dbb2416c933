/*
 * Runnable that builds and shows the color-limit dialog; PurchaseHelper.showColorLimitDialog posts
 * it to the main thread. The negative button only dismisses. The positive button logs an analytics
 * event, starts the unlimited-colors purchase flow and dismisses. Nothing is shown when the
 * activity is null.
 */
package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ro.velrora.kameleon.R;

final class ColorLimitDialog implements Runnable {

    final Activity activity;

    ColorLimitDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Copied into a final local so the anonymous click and show listeners can capture it.
        final Activity activity = this.activity;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(this.activity.getString(R.string.colors_limit_reached_title));
            builder.setMessage(this.activity.getString(R.string.colors_limit_reached_message));
            builder.setNegativeButton(this.activity.getString(R.string.action_not_now),
                    DismissListener.INSTANCE);
            builder.setPositiveButton(this.activity.getString(R.string.action_buy_pack),
                    new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The event is logged before the purchase flow starts, so it is recorded
                    // whatever the flow's outcome.
                    AnalyticsEvents.instance.logOpenBuyUnlimitedAdsPicker();

                    PurchaseHelper.INSTANCE.launchPurchaseFlow(activity);
                    dialogInterface.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface dialogInterface) {
                    // The negative button's color is set on show because buttons exist only after
                    // the dialog is shown.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(activity.getResources(),
                            R.color.colorLightGray, null));
                }
            });
            // show comes after setOnShowListener so the button color change runs on this first
            // display.
            dialog.show();
        }
    }
}
