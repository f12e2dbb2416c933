// Stand-in for the pan/zoom touch library that PickerTouchListener extends (its real library is
// unknown and not served); it keeps the names its callers use. One finger pans and two fingers
// zoom the touched ImageView through its image matrix, never below the zoom that fits the image.
package com.a.a

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

open class b_2(context: Context?) : View.OnTouchListener {

    val attacher = Attacher()

    private var imageView: ImageView? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    inner class Attacher {
        internal val matrix = Matrix()

        /** The current image matrix. */
        fun g(): Matrix = Matrix(matrix)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val image = view as? ImageView ?: return false
        if (imageView !== image) {
            imageView = image
            image.scaleType = ImageView.ScaleType.MATRIX
            zoomTo(1f)
        }
        if (event == null) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> lastSpan = span(event)
            MotionEvent.ACTION_POINTER_UP -> {
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount > 1) {
                    val span = span(event)
                    if (lastSpan > 0f) {
                        val factor = Math.max(span / lastSpan, fitScale() / currentScale())
                        attacher.matrix.postScale(factor, factor,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    }
                    lastSpan = span
                } else {
                    attacher.matrix.postTranslate(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
                image.imageMatrix = attacher.matrix
            }
        }
        return true
    }

    /** Zooms to [zoom] times the fitting scale (at least 1), centred, after [delayMillis]. */
    fun animateTo(zoom: Float, delayMillis: Long) {
        imageView?.postDelayed({ zoomTo(zoom) }, delayMillis)
    }

    private fun zoomTo(zoom: Float) {
        val image = imageView ?: return
        val drawable = image.drawable ?: return
        val scale = fitScale() * Math.max(zoom, 1f)
        attacher.matrix.setScale(scale, scale)
        attacher.matrix.postTranslate((image.width - drawable.intrinsicWidth * scale) / 2,
                (image.height - drawable.intrinsicHeight * scale) / 2)
        image.imageMatrix = attacher.matrix
    }

    private fun fitScale(): Float {
        val image = imageView ?: return 1f
        val drawable = image.drawable ?: return 1f
        if (image.width <= 0 || image.height <= 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return 1f
        return Math.min(image.width.toFloat() / drawable.intrinsicWidth,
                image.height.toFloat() / drawable.intrinsicHeight)
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        attacher.matrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun span(event: MotionEvent): Float =
            Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()
}
