/*
 * Draws recorded segments and tick lines around a fixed red middle mark that stands for
 * selectedTime, and lets a drag move the time under it. Times are in units drawn PIXELS_PER_UNIT
 * pixels apart, so ticks every LINE_SPACE units land 80 px apart. selectedTime stays between zero
 * and the end of the latest segment. onTouchEvent reports each change to OnSelectedListener and
 * the end of a gesture to both listeners, while setSelectedIntTime moves the time without telling
 * them.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A timeline of a camera's recordings under a fixed middle mark: a line every LINE_SPACE units,
 * the recorded segments drawn on it. Dragging moves the timeline; the selected value is the
 * selected time in lines.
 */
public class DeviceVideoTimerView extends View {
    public static final int LINE_SPACE = 20;
    private static final float PIXELS_PER_UNIT = 4f;

    public static class Segment {
        public final long start;
        public final long end;

        public Segment(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    public interface OnSelectedListener {
        void onSelected(float selectedValue, long selectedTime, boolean isScrolling, boolean fromUser,
                        boolean hasAdasSegment, boolean hasCaptureSegment);
    }

    public interface OnSelectEndListener {
        void onSelectEnd(float selectedValue, long selectedTime, boolean fromUser, boolean isScrolling);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Segment> segments = new ArrayList<>();
    private boolean dragAble;
    private long selectedTime;
    private float lastX;
    private boolean scrolled;
    private OnSelectedListener onSelectedListener;
    private OnSelectEndListener onSelectEndListener;

    public DeviceVideoTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    /**
     * Copies the given entries into its own list, so later changes to the caller's list are not
     * seen.
     */
    public void setVideoSegments(List<Segment> videoSegments) {
        segments.clear();
        segments.addAll(videoSegments);
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public void setOnSelectEndListener(OnSelectEndListener listener) {
        onSelectEndListener = listener;
    }

    /**
     * The number of lines from the start to the end of the last segment.
     */
    public int getTimeLineNum() {
        // Example: a last segment ending at 45 gives 45 / 20 = 2, plus 1, so three lines at 0, 20
        // and 40.
        return segments.isEmpty() ? 0 : (int) (end() / LINE_SPACE) + 1;
    }

    public void setSelectedIntTime(int time) {
        // Clamped like a drag: 100 with segments ending at 45 becomes 45, and no listener is told.
        selectedTime = Math.max(0, Math.min(time, end()));
        invalidate();
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    /**
     * Scans every segment on each call; it gives 0 when there are none, which pins selectedTime to
     * 0.
     */
    private long end() {
        long end = 0;
        for (Segment segment : segments) end = Math.max(end, segment.end);
        return end;
    }

    /**
     * Fractional line index: a time of 50 gives 2.5.
     */
    private float selectedValue() {
        return selectedTime / (float) LINE_SPACE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches go to the parent when dragging is off.
        if (!dragAble) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                scrolled = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves forward in time. A finger going from x 200 to 160 adds (200
                // - 160) / 4 = 10 units, and the result is clamped to the timeline.
                long time = Math.max(0, Math.min(end(), selectedTime + Math.round((lastX - event.getX()) / PIXELS_PER_UNIT)));
                lastX = event.getX();
                // No listener call when clamping leaves the time unchanged, for example when
                // dragging past either end.
                if (time == selectedTime) return true;
                selectedTime = time;
                scrolled = true;
                invalidate();
                // Reported as still scrolling and from the user; the two segment flags are always
                // false here.
                if (onSelectedListener != null) onSelectedListener.onSelected(selectedValue(), selectedTime, true, true, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSelectedListener != null) onSelectedListener.onSelected(selectedValue(), selectedTime, false, true, false, false);
                // scrolled tells the end listener whether this gesture changed the time at all.
                if (onSelectEndListener != null) onSelectEndListener.onSelectEnd(selectedValue(), selectedTime, true, scrolled);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(Color.rgb(0x1F, 0x5F, 0xBF));
        for (Segment segment : segments) {
            // Each segment is placed by its offset from selectedTime, so the middle x stands for
            // the selected time.
            canvas.drawRect(middle + (segment.start - selectedTime) * PIXELS_PER_UNIT, height / 3,
                    middle + (segment.end - selectedTime) * PIXELS_PER_UNIT, height * 2 / 3, paint);
        }
        paint.setColor(Color.GRAY);
        for (int line = 0; line < getTimeLineNum(); line++) {
            float x = middle + (line * LINE_SPACE - selectedTime) * PIXELS_PER_UNIT;
            canvas.drawLine(x, height / 4, x, height * 3 / 4, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawLine(middle, 0, middle, height, paint);
    }
}
