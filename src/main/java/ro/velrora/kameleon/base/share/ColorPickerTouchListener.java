/*
 * Lets the user drag a picker view, the wrapper, within the bounds of a container view. Bounds are
 * recomputed on every layout of the container, and on the first layout with non-zero horizontal
 * bounds the wrapper is placed near the middle. A down event records the offset between wrapper
 * and finger. Each move applies that offset, clamps to the bounds and notifies the listener. Up
 * clears the offset and reports the release.
 */
package ro.velrora.kameleon.base.share;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import ro.velrora.kameleon.colorpicker.listeners.ColorPickListener;

public final class ColorPickerTouchListener implements View.OnTouchListener {

    /**
     * Bounds for the wrapper's x and y, in the same coordinates as View.setX and setY; they stay
     * zero until the first layout pass.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Lifts the wrapper by 80% of its own height above the finger's y; for example, a 100 px
     * wrapper sits 80 px higher.
     */
    private float yOffset;

    private boolean positioned;

    private Context context;
    private View wrapper;
    private View container;
    private ColorPickListener listener;

    public ColorPickerTouchListener(Context context, View wrapper, View container, ColorPickListener listener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(wrapper, "wrapper");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(container, "container");

        this.context = context;
        this.wrapper = wrapper;
        this.container = container;
        this.listener = listener;

        ViewTreeObserver observer = this.container.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The x range spans the container's width, starting half a wrapper left of its
                // edge. For example, container x 0, width 1000 and wrapper width 100 give minX -50
                // and maxX 950; the halving is integer division, so a 101 px wrapper also gives
                // 50.
                minX = container.getX() - wrapper.getWidth() / 2;
                maxX = minX + container.getWidth();
                minY = container.getY() - DimensUtil.INSTANCE.dpToPx(context, 2f);
                maxY = minY + container.getHeight() - DimensUtil.INSTANCE.dpToPx(context, 2f);
                yOffset = wrapper.getHeight() * 0.8f;

                // Places the wrapper once, and only when both x bounds are non-zero, so earlier
                // layout passes before measurement are skipped; with the numbers above the wrapper
                // starts at x 475.
                if (!positioned && minX != 0f && maxX != 0f) {
                    wrapper.setX(maxX / 2);
                    wrapper.setY((maxY / 2) - yOffset);
                    positioned = true;
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Integer action = event != null ? event.getAction() : null;
        if (action == null || action.intValue() != MotionEvent.ACTION_DOWN) {
            if (action != null && action.intValue() == MotionEvent.ACTION_MOVE) {
                // Clamped to the x bounds: a finger at 1200 with an offset of -20 gives 1180,
                // which is cut to 950.
                float newX = event.getRawX() + dragOffsetX;
                if (newX < minX) {
                    newX = minX;
                }
                if (newX > maxX) {
                    newX = maxX;
                }

                // yOffset is subtracted here as in the first placement, so the picker stays above
                // the finger while dragging.
                float newY = event.getRawY() + dragOffsetY - yOffset;
                if (newY < minY) {
                    newY = minY;
                }
                if (newY > maxY) {
                    newY = maxY;
                }

                wrapper.setX(newX);
                wrapper.setY(newY);

                if (listener != null) {
                    // Reports a move with false and a release with true; the listener decides what
                    // the flag means.
                    listener.onPickerMoved(false);
                }
            } else if (action == null) {
                // An event with no action, including a null event, is consumed with no change.
                return true;
            } else if (action.intValue() == MotionEvent.ACTION_UP) {
                // Resetting the offsets means a move with no preceding down drags from the raw
                // finger position.
                dragOffsetX = 0.0f;
                dragOffsetY = 0.0f;

                if (listener != null) {
                    listener.onPickerReleased(true);
                }
            }
        } else if (view != null) {
            // Measures the offset from the wrapper's position, which drags are applied to, in the
            // screen coordinates that moves read.
            dragOffsetX = wrapper.getX() - event.getRawX();
            dragOffsetY = wrapper.getY() - event.getRawY();
            return true;
        }

        // Every path returns true, so the touch is always consumed; an ACTION_DOWN with a null
        // view keeps the previous offsets.
        return true;
    }
}
