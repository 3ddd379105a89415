// Stand-in for the app's Umeng share wrapper: the share is logged (tag UMShare), and without
// WeChat on the device the listener gets an error, as with the real SDK.
package com.xuhang.share;

import android.app.Activity;
import android.util.Log;

public class UMShare {
    private static final String TAG = "UMShare";

    public interface ShareListener {
        void onStart();

        void onResult();

        void onError(Throwable t);

        void onCancel();
    }

    public static void shareUrlToWechat(Activity activity, String url, String title, String imgUrl, String description, ShareListener listener) {
        share(activity, "WEIXIN", url, title, imgUrl, description, listener);
    }

    public static void shareUrlToWechatCircle(Activity activity, String url, String title, String imgUrl, String description, ShareListener listener) {
        share(activity, "WEIXIN_CIRCLE", url, title, imgUrl, description, listener);
    }

    private static void share(Activity activity, String platform, String url, String title, String imgUrl, String description, ShareListener listener) {
        Log.i(TAG, platform + " " + url + " " + title + " " + imgUrl + " " + description);
        listener.onStart();
        if (UMHelper.isInstallWechat(activity)) {
            listener.onResult();
        } else {
            listener.onError(new IllegalStateException("WeChat is not installed"));
        }
    }
}
