/*
 * Touch listener that lets its base class handle each touch and choose the return value, then
 * tells the image colour picker view whether that touch was the finger being lifted.
 */
package ro.velrora.kameleon.base.share;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.b_2;

import ro.velrora.kameleon.colorpicker.contracts.ImageColorPickerView;

public final class PickerTouchListener extends b_2 {

    private final Context context;
    private final ImageColorPickerView listener;

    public PickerTouchListener(Context context, final ImageColorPickerView listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = super.onTouch(view, event);

        boolean isActionUp = false;
        // A null event counts as not released, so the view is told false and the method does not
        // fail.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            isActionUp = true;
        }

        if (this.listener != null) {
            this.listener.setTouchReleased(isActionUp);
        }

        return result;
    }
}
