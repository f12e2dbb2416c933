package ro.velrora.kameleon.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.b.a.k;

/**
 * Thin subclass of k that keeps its constructors callable from code and from layout XML.
 */
public final class KameleonCamera extends k {

    public KameleonCamera(final Context context) {
        super(context);
    }

    public KameleonCamera(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
