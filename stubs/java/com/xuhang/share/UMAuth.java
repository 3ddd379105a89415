// Stand-in for the app's Umeng WeChat sign-in wrapper (a sign-in service, not rebuilt): without
// WeChat on the device the listener gets an error, as with the real SDK.
package com.xuhang.share;

import android.app.Activity;

import java.util.Map;

public class UMAuth {

    public interface AuthListener {
        void onStart();

        void onComplete(int type, Map<String, String> data);

        void onError(int code, Throwable e);

        void onCancel(int code);
    }

    public static void wechatAuth(Activity activity, AuthListener listener) {
        listener.onStart();
        listener.onError(0, new IllegalStateException("WeChat is not installed"));
    }
}
