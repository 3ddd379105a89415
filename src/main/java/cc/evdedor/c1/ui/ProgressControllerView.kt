/*
 * A circular progress button that redraws whenever its progress or state is set. Each draw places
 * the state's icon in the centre, then a full grey ring and a blue arc whose sweep follows
 * progress out of 100.
 */
package cc.evdedor.c1.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import cc.evdedor.c1.R

class ProgressControllerView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Each state supplies a drawable resource id for the centre icon; WAITING and STOP share the
     * same image.
     */
    enum class State {

        WAITING {
            override fun getDrawable(): Int = R.drawable.start
        },

        START {
            override fun getDrawable(): Int = R.drawable.pause
        },

        STOP {
            override fun getDrawable(): Int = R.drawable.start
        },

        ERROR {
            override fun getDrawable(): Int = R.drawable.error
        },
        COMPLETED {
            override fun getDrawable(): Int = R.drawable.ic_download_complete
        };

        abstract fun getDrawable(): Int
    }


    var paint = Paint()

    var progress: Int = 0
        set(value) {
            field = value
            // postInvalidate schedules onDraw and can be called from any thread.
            postInvalidate()
        }

    var state: State = State.STOP
        set(value) {
            field = value
            postInvalidate()
        }

    override fun onDraw(canvas: Canvas) {
        drawButton(canvas)
        drawProgress(canvas)
    }


    private fun drawButton(canvas: Canvas) {

        val decodeResource: Bitmap =
            BitmapFactory.decodeResource(context.resources, state.getDrawable())

        val width = decodeResource.getWidth()
        val height = decodeResource.getHeight()

        val src =
            Rect(0, 0, width, height)
        // The icon is scaled into the central 40% of the canvas, so a 100x100 view draws it from
        // 30 to 70 on both axes.
        val dst = Rect(
            (canvas.width * 0.3).toInt(),
            (canvas.height * 0.3).toInt(),
            (canvas.width * 0.7).toInt(),
            (canvas.height * 0.7).toInt()
        )

        canvas.drawBitmap(decodeResource, src, dst, null)

    }

    private fun drawProgress(canvas: Canvas) {
        this.paint.style = Paint.Style.STROKE;// 设置空心
        this.paint.setAntiAlias(true); // 消除锯齿
        this.paint.setStrokeWidth(6f); // 线宽
        // The ARGB hex exceeds Int's range, so it is parsed as a Long and then truncated back to
        // its 32 bits.
        this.paint.setColor("FFE6E6E6".toLong(16).toInt());
        canvas.drawArc(6f, 6f, canvas.width.toFloat() - 6f, canvas.height.toFloat() - 6f, 0f, 360f, false, paint)

        this.paint.setColor("FF4E77ED".toLong(16).toInt());
        // The sweep starts at 270 degrees, which is the top, and runs clockwise; progress 25 gives
        // 25/100*360 = 90 degrees.
        canvas.drawArc(6f, 6f, canvas.width.toFloat() - 6f, canvas.height.toFloat() - 6f, 270f, this.progress / 100f * 360, false, paint)
    }


}
