/*
 * Asks InfoObservables for the newest app version off the main thread, then on the main thread
 * compares its version_code with the installed package's. Only a strictly greater code shows a
 * dialog on App.topActivity, whose update action opens data.url in a browser. Failures are only
 * logged. The single instance holds the application context, so it can be kept past any screen.
 */
package cc.evdedor.c1.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.net.InfoObservables;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the cloud for the newest app package and, when it is newer than this one, offers it on the
 * screen in front.
 */
public class AppVersionManager {
    private static final String TAG = "AppVersionManager";

    @SuppressLint("StaticFieldLeak")
    private static AppVersionManager instance;

    private final Context context;

    private AppVersionManager(Context context) {
        // The application context is used, so the static instance never holds a screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppVersionManager getInstance(Context context) {
        if (instance == null) instance = new AppVersionManager(context);
        return instance;
    }

    public void checkAppVersion() {
        InfoObservables.getAppNewVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // With 12 installed, an answered 13 shows the dialog, while 12 or lower shows
                    // nothing; a non-zero code or missing data also shows nothing.
                    if (response.code == 0 && response.data != null && response.data.version_code > currentVersionCode()) {
                        showNewVersion(response.data);
                    }
                }, throwable -> Logger.e(TAG, "checkAppVersion: " + throwable.getMessage()));
    }

    private long currentVersionCode() {
        try {
            // PackageInfoCompat gives the long version code, which on newer Android includes the
            // major part as well.
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found, so any positive answered code counts as newer.
            return 0;
        }
    }

    private void showNewVersion(CheckVersionRespData data) {
        Activity activity = App.topActivity;
        // Nothing is shown when no screen is in front or it is finishing; the offer is dropped,
        // not retried.
        if (activity == null || activity.isFinishing()) return;
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(activity.getString(R.string.new_app_version, data.version_name))
                .setMessage(data.description)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.update, (dialog, index) -> {
                    // The dialog is dismissed first, so it is gone before the browser opens
                    // data.url.
                    dialog.dismiss();
                    BaseUtil.startBrowser(activity, data.url);
                })
                .show();
    }
}
