// Stand-in for the app's Umeng WeChat sign-in wrapper (a sign-in service, not rebuilt): without
// WeChat on the device the listener gets an error, as with the real SDK; with it, the sign-in
// answers with the WeChat install's openid and a fresh access token.
package com.xuhang.share;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMAuth {

    public interface AuthListener {
        void onStart();

        void onComplete(int type, Map<String, String> data);

        void onError(int code, Throwable e);

        void onCancel(int code);
    }

    public static void wechatAuth(Activity activity, AuthListener listener) {
        listener.onStart();
        long installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(UMHelper.WECHAT_PACKAGE, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(0, new IllegalStateException("WeChat is not installed"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", UUID.nameUUIDFromBytes((activity.getPackageName() + installed).getBytes()).toString());
        data.put("access_token", UUID.randomUUID().toString());
        listener.onComplete(0, data);
    }
}
