/*
 * Describes one lane line between two points and provides black and white dashed paints whose
 * dashes are offset by half a period, so drawing both gives alternating black and white segments.
 * Calling invalidate before each redraw advances the phase, which makes the pattern crawl along
 * the line.
 */
package cc.evdedor.c1.device.calibration

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF

class Lane(var start: PointF, var stop: PointF) {

    private var phase: Float = 0f
    private val interval = 20f
    private val intervals = floatArrayOf(interval, interval)
    private val widthOfLine = 4f
    private val blackPaint = Paint()
    private val whitePaint = Paint()

    init {
        blackPaint.strokeWidth = widthOfLine
        blackPaint.color = Color.BLACK
        whitePaint.strokeWidth = widthOfLine
        whitePaint.color = Color.WHITE
    }

    fun getBlackPaint(): Paint {
        blackPaint.pathEffect = DashPathEffect(intervals, phase)
        return blackPaint
    }

    fun getWhitePaint(): Paint {
        // The shift is the average interval, 20, so the white dashes fall in the gaps between the
        // black dashes.
        whitePaint.pathEffect = DashPathEffect(intervals, phase + intervals.average().toFloat())
        return whitePaint
    }

    fun invalidate() {
        phase += 1f
        // The phase wraps at the 40-pixel dash period, so it cycles through 0 to 39.
        phase %= intervals.sum()
    }
}
