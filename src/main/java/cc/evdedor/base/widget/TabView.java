package cc.evdedor.base.widget;

import android.content.Context;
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
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setResource(int drawableRes, int stringRes, int colorRes) {
        icon.setImageResource(drawableRes);
        text.setText(stringRes);
        text.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
