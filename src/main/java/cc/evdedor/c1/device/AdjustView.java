/*
 * Draws the scale with a tick every 10 units and a marker line at the current value. Positions map
 * linearly onto the width inside the padding, and each touch sets the value clamped to the range
 * and redraws.
 */
package cc.evdedor.c1.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scale from -50 to 50 (cm): a drag or tap puts the marker, the marker gives the value.
 */
public class AdjustView extends View {
    private static final int MIN = -50;
    private static final int MAX = 50;
    private final Paint scalePaint = new Paint();
    private final Paint markerPaint = new Paint();
    private int scaleValue;

    public AdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setColor(Color.GRAY);
        scalePaint.setStrokeWidth(4);
        markerPaint.setColor(Color.rgb(0x1F, 0x5F, 0xBF));
        markerPaint.setStrokeWidth(8);
    }

    public void setScaleValue(int value) {
        // Clamps to the range, e.g. 73 becomes 50 and -60 becomes -50.
        scaleValue = Math.max(MIN, Math.min(MAX, value));
        invalidate();
    }

    public int getScaleValue() {
        return scaleValue;
    }

    private float xOf(int value) {
        // With 200 px of content width and no padding, value 0 lands at 200 * 50 / 100 = 100 px,
        // the middle.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (value - MIN) / (float) (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(xOf(MIN), middle, xOf(MAX), middle, scalePaint);
        for (int value = MIN; value <= MAX; value += 10) canvas.drawLine(xOf(value), middle - 12, xOf(value), middle + 12, scalePaint);
        canvas.drawLine(xOf(scaleValue), 0, xOf(scaleValue), getHeight(), markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Inverse of xOf, rounded: a touch at x = 150 on that width gives -50 + 0.75 * 100 = 25. A
        // view with no content width keeps its value.
        if (width > 0) setScaleValue(Math.round(MIN + (event.getX() - getPaddingLeft()) / width * (MAX - MIN)));
        // Returning true claims the gesture, so the move events of a drag keep arriving.
        return true;
    }
}
