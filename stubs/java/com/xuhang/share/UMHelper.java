// Stand-in for the app's Umeng wrapper (Umeng's SDK is not served): analytics init is logged, and
// the WeChat check asks Android's package manager.
package com.xuhang.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UMHelper {
    private static final String TAG = "UMHelper";
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void umengPreInit(Context context) {
        Log.i(TAG, "umengPreInit " + context.getPackageName());
    }

    public static void umengInit(Context context) {
        Log.i(TAG, "umengInit " + context.getPackageName());
    }

    public static boolean isInstallWechat(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
