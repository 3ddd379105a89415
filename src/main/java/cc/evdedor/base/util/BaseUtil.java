/*
 * Static helpers that read facts about the running app, such as its process name and version name,
 * and start other apps through intents: a browser, the dialer, this app's system settings page,
 * and the package in WECHAT_PACKAGE for sharing. Each launch adds FLAG_ACTIVITY_NEW_TASK so it can
 * be started from any context, not only an activity.
 */
package cc.evdedor.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;

public class BaseUtil {

    /**
     * Matches this process's pid against the running app processes. It falls back to the
     * application's default process name when the service or list is unavailable or no entry
     * matches.
     */
    public static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package lookup fails, so callers
            // can display the result directly.
            return "";
        }
    }

    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_CALL dials at once, which needs the CALL_PHONE permission; without it
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goAppDetailSettingIntent(Context context) {
        // The package URI selects this app's own detail page, where the user can change its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWechatValid(Context context) {
        // A launch intent exists only when the package is installed and has a launcher activity,
        // so a null result means it cannot be opened.
        return context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE) != null;
    }

    /**
     * Hands the files to WeChat to share.
     */
    public static void startWechat(Context context, ArrayList<Uri> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(WECHAT_PACKAGE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URIs in
        // EXTRA_STREAM, which it could not read otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
