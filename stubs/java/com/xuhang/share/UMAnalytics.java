// Stand-in for the app's Umeng analytics wrapper: each event is written to the log, tag UMAnalytics.
package com.xuhang.share;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMAnalytics {
    private static final String TAG = "UMAnalytics";

    public static void onEventObject(Context context, String eventId, Map map) {
        Log.i(TAG, eventId + " " + map);
    }
}
