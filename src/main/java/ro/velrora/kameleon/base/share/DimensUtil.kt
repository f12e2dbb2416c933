package ro.velrora.kameleon.base.share

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/** Converts density-independent pixels to pixels for the given context's display. */
object DimensUtil {

    fun dpToPx(context: Context?, dp: Float): Int {
        // A null context falls back to the system resources, whose metrics are those of the
        // default display.
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        // toInt truncates toward zero: at density 1.5, 3 dp gives 4.5 px and returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }
}
