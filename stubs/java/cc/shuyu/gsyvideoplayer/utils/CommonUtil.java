// Stand-in for the app's modified video player library (not served): its CommonUtil helpers.
package cc.shuyu.gsyvideoplayer.utils;

import android.content.Context;

public class CommonUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
