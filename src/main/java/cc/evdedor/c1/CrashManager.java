/*
 * Starts Bugly crash reporting with the application context in every process that calls it.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.BaseUtil;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashManager {

    private final static String BUGLY_KEY = "YOUR_BUGLY_APP_ID";

    public static void initBugly(Context context) {
        Context appContext = context.getApplicationContext();
        // 获取当前进程名
        String processName = BaseUtil.currentProcessName(appContext);
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // Only the main process is set as the upload process.
        strategy.setUploadProcess(Constant.mainProcessName.equals(processName));

        // 初始化Bugly
        CrashReport.initCrashReport(appContext, BUGLY_KEY, false, strategy);
    }
}
