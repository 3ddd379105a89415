// Stand-in for the guide-overlay library (not served): a dimmed layer over the whole activity
// with the step's pieces below the view it points at; a tap anywhere closes it.
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Guide {
    private final GuideBuilder builder;
    private FrameLayout layer;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        // The whole layer is dimmed, target included, unlike the library, which leaves a
        // highlighted hole around the target view.
        layer.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        LinearLayout pieces = new LinearLayout(activity);
        pieces.setOrientation(LinearLayout.VERTICAL);
        for (Component component : builder.components) pieces.addView(component.getView(LayoutInflater.from(activity)));
        if (builder.targetView != null) {
            int[] location = new int[2];
            builder.targetView.getLocationInWindow(location);
            pieces.setTranslationY(location[1] + builder.targetView.getHeight());
        }
        layer.addView(pieces);
        layer.setOnClickListener(v -> dismiss());
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
    }

    private void dismiss() {
        if (layer == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        if (builder.listener != null) builder.listener.onDismiss();
    }
}
