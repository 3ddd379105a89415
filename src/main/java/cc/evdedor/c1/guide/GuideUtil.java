package cc.evdedor.c1.guide;

import android.app.Activity;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.GuideBuilder;

/**
 * Shows one step of a first-run tour: the view highlighted, the component's explanation by it.
 */
public class GuideUtil {
    public static void showDefaultGuide(Activity activity, View target, int padding, Component component,
                                        GuideBuilder.OnVisibilityChangedListener listener) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target).setAlpha(150).setHighTargetCorner(10).setHighTargetPadding(padding)
                .setOnVisibilityChangedListener(listener)
                .addComponent(component);
        builder.createGuide().show(activity);
    }
}
