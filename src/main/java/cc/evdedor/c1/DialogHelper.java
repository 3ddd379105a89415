/*
 * Builds a tip dialog with a loading spinner and a message from a string resource; the
 * one-argument form uses R.string.loading.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class DialogHelper {

    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, R.string.loading);
    }

    /**
     * Returns the dialog without showing it, so the caller shows it and later dismisses it.
     */
    public static Dialog loadingDialog(Context context, int messageResId) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getString(messageResId))
                .create();
    }
}
