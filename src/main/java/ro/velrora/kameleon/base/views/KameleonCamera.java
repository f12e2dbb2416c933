package ro.velrora.kameleon.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.otaliastudios.cameraview.CameraView;

/**
 * Thin subclass of CameraView that keeps its constructors callable from code and from layout XML.
 */
public final class KameleonCamera extends CameraView {

    public KameleonCamera(final Context context) {
        super(context);
    }

    public KameleonCamera(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
