/*
 * Abstract base for device activities that runs Android injection in onCreate after the base
 * setup, so subclasses can use injected members once super.onCreate returns. It also holds a
 * private prompt for a downloaded install package, whose upload action opens the device version
 * management screen.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.content.Intent;
import android.os.Bundle;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageActivity;
import cc.evdedor.c1.ui.BaseActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import dagger.android.AndroidInjection;

public abstract class NewDeviceBaseActivity extends BaseActivity {
    private static final String TAG = "Device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidInjection.inject(this);
    }

    private void showInstallPkgHintDialog(final String ver, final String path, String uid) {
        // The dialog closes on back but not on a touch outside it, and Cancel only dismisses it.
        new QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.pkg_is_download_finish)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.upload_to_device, (dialog, index) -> {
                    // Dismisses first, then shows an uploading toast before handing over to the
                    // version management screen.
                    dialog.dismiss();
                    ToastUtil.shortToast(this, R.string.uploading);
                    uploadPkg2Device(ver, path, uid);
                }).show();
    }

    private void uploadPkg2Device(String version, String pkg, String uid) {
        startActivity(new Intent(this, DeviceVersionManageActivity.class));
    }
}
