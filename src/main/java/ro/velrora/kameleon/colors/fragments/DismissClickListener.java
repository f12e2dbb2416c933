/*
 * A stateless dialog button listener that only dismisses the dialog, shared as one instance.
 */
package ro.velrora.kameleon.colors.fragments;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public final static DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
