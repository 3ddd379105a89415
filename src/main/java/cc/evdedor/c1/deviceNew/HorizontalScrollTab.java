/*
 * Keeps tab views in one LinearLayout, the scroll view's single child. On selection it scrolls the
 * chosen tab to the left edge and reports it with the full tab list and whether a tap caused it.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways; a tap on one, or selectTab, tells the listener.
 */
public class HorizontalScrollTab extends HorizontalScrollView {
    public interface OnTabSelectedListener {
        void onTabSelected(List<View> allTabs, int selectedTabPosition, boolean fromUser);
    }

    private final LinearLayout row;
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;

    public HorizontalScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * views and layoutParams are matched by index, so layoutParams needs at least as many entries
     * as views.
     */
    public void setTabs(List<View> views, List<LinearLayout.LayoutParams> layoutParams) {
        row.removeAllViews();
        tabs.clear();
        for (int i = 0; i < views.size(); i++) {
            int position = i;
            View tab = views.get(i);
            // position is a fresh variable in each loop pass, so each tab reports its own index.
            tab.setOnClickListener(v -> select(position, true));
            tabs.add(tab);
            row.addView(tab, layoutParams.get(i));
        }
    }

    public void selectTab(int position) {
        select(position, false);
    }

    private void select(int position, boolean fromUser) {
        // Out-of-range positions are ignored with no listener call; selecting the current tab
        // again still notifies.
        if (position < 0 || position >= tabs.size()) return;
        // getLeft is 0 before layout, so a selection made right after setTabs may scroll to the
        // start.
        smoothScrollTo(tabs.get(position).getLeft(), 0);
        if (listener != null) listener.onTabSelected(tabs, position, fromUser);
    }
}
