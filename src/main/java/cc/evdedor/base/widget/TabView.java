/*
 * Builds a tab from a vertical LinearLayout holding a 24 dp square icon over a 12 sp label,
 * centred inside this FrameLayout. The icon and label first come from android:src and android:text
 * in the layout XML, and resource ids can replace them later. setResource changes the icon, label
 * and label colour together, and disabling the tab dims it.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A bottom tab: an icon above a label.
 */
public class TabView extends FrameLayout {
    private final ImageView icon;
    private final TextView text;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        // Converts 24 dp to pixels, truncated: density 3 gives 72 px and density 1.5 gives 36 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Values come back in the order of the requested array, so index 0 is src and index 1 is
        // text. A missing attribute gives null, which leaves the icon or label empty.
        TypedArray given = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        icon.setImageDrawable(given.getDrawable(0));
        text.setText(given.getText(1));
        // The TypedArray must be recycled after reading so the framework can reuse it.
        given.recycle();
    }

    /**
     * Exposes the label so callers can style it beyond what setResource covers.
     */
    public TextView getTv() {
        return text;
    }

    public void setImageResource(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setText(int stringRes) {
        text.setText(stringRes);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled tab is drawn at 40% opacity; enabling it restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * colorRes is a colour resource id, resolved through the context before it is applied.
     */
    public void setResource(int drawableRes, int stringRes, int colorRes) {
        icon.setImageResource(drawableRes);
        text.setText(stringRes);
        text.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
