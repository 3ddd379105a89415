/*
 * Adds a red oval child, hidden at first, sized 8 dp and placed by margins derived from that size;
 * setDotVisibility shows it or removes it from layout.
 */
package cc.evdedor.c1.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import cc.evdedor.base.widget.TabView;

/**
 * A bottom tab with a red dot at its top right, shown on demand.
 */
public class DotTabView extends TabView {
    private final View dot;

    public DotTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.RED);
        dot.setBackground(shape);
        dot.setVisibility(GONE);
        // At density 3, for example, the dot is 24 px, with a left margin of 48 px and a top
        // margin of 12 px.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = size * 2;
        lp.topMargin = size / 2;
        addView(dot, lp);
    }

    public void setDotVisibility(boolean visible) {
        dot.setVisibility(visible ? VISIBLE : GONE);
    }
}
