/*
 * Shared click listener that only dismisses its dialog; the color-limit dialog uses it for the
 * negative button.
 */
package ro.velrora.kameleon.base.share;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
