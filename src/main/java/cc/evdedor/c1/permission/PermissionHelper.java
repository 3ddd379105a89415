/*
 * Finds which runtime permissions are not yet granted, requests them from an activity or fragment,
 * and shows a dialog when they are refused. The result of checkWithoutPermissions can go straight
 * to a requestPermissions overload, and the answer comes back through the requester's own callback
 * with the same requestCode.
 */
package cc.evdedor.c1.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.R;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * 检查哪些权限没有授权
     *
     * @param permissions 需要检查的权限
     * @return 没被授权的权限
     */
    public static List<String> checkWithoutPermissions(Context context, String... permissions) {
        // An empty or absent array returns null, not an empty list, so callers must null-check; if
        // every permission is already granted, the result is an empty list.
        if (ContainerUtil.isEmpty(permissions)) {
            return null;
        }
        List<String> withoutPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                withoutPermissions.add(permissions[i]);
            }
        }
        return withoutPermissions;
    }

    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        requestPermissions(activity, requestCode, ContainerUtil.listToArray(String.class, permissions));
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        // Going through the fragment sends the result to the fragment's onRequestPermissionsResult
        // rather than the host activity's.
        fragment.requestPermissions(permissions, requestCode);
    }


    /**
     * 显示无权限对话框
     */
    public static void showPermissionDeniedDialog(Context context, String permissions) {
        // Back press closes the dialog but an outside touch does not; the settings action
        // dismisses first, then opens this app's detail settings page.
        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(permissions)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.to_permission_setting, (dialog, index) -> {
                    dialog.dismiss();
                    BaseUtil.goAppDetailSettingIntent(context);
                })
                .show();
    }
}
