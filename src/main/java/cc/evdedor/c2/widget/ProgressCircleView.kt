/*
 * Draws a light grey full ring and, over it, a blue arc that starts at the top and sweeps
 * clockwise by progress × 3.6 degrees. setProgress stores the value and invalidates the view so
 * that onDraw repaints with it.
 */
package cc.evdedor.c2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring filled to the progress (0 to 100).
 */
class ProgressCircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    var progress = 0.0
        private set

    fun setProgress(progress: Double) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The ring is inset 4 pixels on every side, which is more than half of the 6-pixel stroke,
        // so the stroke stays inside the view's bounds.
        val ring = RectF(4f, 4f, width - 4f, height - 4f)
        paint.color = Color.LTGRAY
        canvas.drawOval(ring, paint)
        paint.color = Color.rgb(0x1F, 0x5F, 0xBF)
        // -90 degrees is twelve o'clock. For example, progress 25 gives a 90-degree sweep, a
        // quarter of the ring.
        canvas.drawArc(ring, -90f, (progress * 3.6).toFloat(), false, paint)
    }
}
