/*
 * Is a custom view where the user drags the four endpoints of two lane lines. It draws both lanes,
 * the grabbed endpoint and their vanishing point, and emits the current Lanes through a
 * BehaviorSubject, so late subscribers get the latest value. Drawing schedules itself again every
 * 500 ms.
 */
package cc.evdedor.c1.device.calibration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import kotlin.math.pow

class CalibrationView : View {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var leftLane = Lane(PointF(), PointF())
    private var rightLane = Lane(PointF(), PointF())
    private val selectedPointPaint = Paint().apply {
        color = Color.WHITE
    }

    private var selectedPoint: PointF? = null
    private var lastPosition: PointF? = null
    val lanes: Observable<Lanes> = BehaviorSubject.create()

    /**
     * Sets the default lanes as fractions of the measured size. Example: a 1000×2000 view gives a
     * left lane from (100,1800) to (400,1300) and a right lane from (900,1800) to (600,1300),
     * which meet near (500,1133). This runs on every measure pass, so a new layout puts dragged
     * points back to these defaults.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        leftLane.start.x = View.MeasureSpec.getSize(widthMeasureSpec) * 0.1f
        leftLane.start.y = View.MeasureSpec.getSize(heightMeasureSpec) * 0.9f
        leftLane.stop.x = View.MeasureSpec.getSize(widthMeasureSpec) * 0.4f
        leftLane.stop.y = View.MeasureSpec.getSize(heightMeasureSpec) * 0.65f

        rightLane.start.x = View.MeasureSpec.getSize(widthMeasureSpec) * 0.9f
        rightLane.start.y = View.MeasureSpec.getSize(heightMeasureSpec) * 0.9f
        rightLane.stop.x = View.MeasureSpec.getSize(widthMeasureSpec) * 0.6f
        rightLane.stop.y = View.MeasureSpec.getSize(heightMeasureSpec) * 0.65f

        // require smart-casts the public Observable back to BehaviorSubject so that onNext can be
        // called. Outside code only sees an Observable.
        require(lanes is BehaviorSubject)
        lanes.onNext(Lanes(leftLane, rightLane))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        drawLane(canvas, leftLane)
        drawLane(canvas, rightLane)

        if (selectedPoint != null) {
            canvas?.drawCircle(selectedPoint!!.x, selectedPoint!!.y, 10f, selectedPointPaint)
        }

        val vanishPoint = calculateVanishPoint(leftLane.start, leftLane.stop, rightLane.start, rightLane.stop)
        canvas?.drawCircle(vanishPoint.x, vanishPoint.y, 10f, selectedPointPaint)

        // Schedules the next draw, so the view redraws about every half second even without
        // touches.
        postInvalidateDelayed(500)
    }

    private fun drawLane(canvas: Canvas?, lane: Lane) {
        lane.invalidate()
        canvas?.drawLine(lane.start.x, lane.start.y, lane.stop.x, lane.stop.y, lane.getBlackPaint())
        canvas?.drawLine(lane.start.x, lane.start.y, lane.stop.x, lane.stop.y, lane.getWhitePaint())
    }

    /**
     * Returns true for every event, so the view keeps getting the MOVE and UP events of a gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            lastPosition = PointF(event.x, event.y)
            // selectedPoint is one of the lane PointF objects itself, so moving it moves that lane
            // endpoint.
            selectedPoint = decideSelectedPoint(PointF(event.x, event.y))

        } else if (event?.action == MotionEvent.ACTION_MOVE && selectedPoint != null) {
            // Moves by the change since the last event instead of snapping to the finger, so
            // grabbing near a point does not make it jump.
            selectedPoint!!.x = selectedPoint!!.x + (event.x - lastPosition!!.x)
            selectedPoint!!.y = selectedPoint!!.y + (event.y - lastPosition!!.y)
            lastPosition = PointF(event.x, event.y)

        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            selectedPoint = null
        }

        // Emits on every touch event, including DOWN and UP, and not only when a point moved.
        require(lanes is BehaviorSubject)
        lanes.onNext(Lanes(leftLane, rightLane))
        this.postInvalidate()
        return true
    }

    /**
     * Always picks one of the four endpoints, however far away the touch is. Because the
     * comparison is strict, a tie goes to the earlier point in the list.
     */
    private fun decideSelectedPoint(point: PointF) : PointF {
        val points = arrayListOf(leftLane.start, leftLane.stop, rightLane.start, rightLane.stop)
        var selected: PointF = PointF()
        var minDist = Double.MAX_VALUE
        points.forEach {
            val dist = distanceBetween(it, point)
            if (dist < minDist) {
                selected = it
                minDist = dist
            }
        }
        return selected
    }

    // Squared distance; only used for comparison.
    private fun distanceBetween(point1: PointF, point2: PointF) : Double {
        return (point1.x - point2.x).toDouble().pow(2) + (point1.y - point2.y).toDouble().pow(2)
    }

    /**
     * Uses the same intersection as the view model, computed again from the current endpoints on
     * each draw.
     */
    private fun calculateVanishPoint(point1: PointF, point2: PointF, point3: PointF, point4: PointF) : PointF {
        val k1 = crossProduct(point1, point2, point3)
        val k2 = crossProduct(point1, point2, point4)
        return point3.scale(k2, k2).minus(point4.scale(k1, k1)).div(k2 - k1)
    }
}
