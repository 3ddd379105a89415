/*
 * Mixin interface whose default methods let a view show and dismiss loading dialogs and show
 * toasts. The fragment variants show a toast only while the fragment is added and has an activity,
 * and use that activity as the context.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.ToastUtil;

/**
 * 提供视图处理的一些方法
 */
public interface IView {

    /**
     * Shows the dialog at once and returns it, so the caller can pass it to dismissDialog later.
     */
    default Dialog showLoadingDialog(Context context) {
        Dialog dialog = DialogHelper.loadingDialog(context);
        dialog.show();
        return dialog;
    }

    default Dialog showLoadingDialog(Context context, int messageId) {
        Dialog dialog = DialogHelper.loadingDialog(context, messageId);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭所有已显示的对话框
     */
    default void dismissDialog(Dialog... dialogs) {
        // Returns on an empty or null array, as ContainerUtil judges it; null dialogs and ones not
        // showing are skipped.
        if (ContainerUtil.isEmpty(dialogs)) return;

        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    default void hintMessage(Context context, String text) {
        ToastUtil.shortToast(context, text);
    }

    default void hintMessageLongTime(Context context, String text) {
        ToastUtil.longToast(context, text);
    }

    default void hintMessage(Context context, int resId) {
        ToastUtil.shortToast(context, resId);
    }

    default void fragmentHintMessage(Fragment mFragment, String text) {
        if (mFragment.getActivity() != null && mFragment.isAdded())
            ToastUtil.shortToast(mFragment.getActivity(), text);
    }

    default void fragmentHintMessage(Fragment mFragment, int resId) {
        if (mFragment.getActivity() != null && mFragment.isAdded())
            ToastUtil.shortToast(mFragment.getActivity(), resId);
    }

    /**
     * A null throwable shows nothing; otherwise its message stays on screen longer than the short
     * hints.
     */
    default void hintThrowable(Context context, Throwable throwable) {
        if (throwable != null)
            hintMessageLongTime(context, throwable.getMessage());
    }

    /**
     * Checks the fragment, not the throwable, before using the throwable's message.
     */
    default void fragmentHintThrowable(Fragment mFragment, Throwable throwable) {
        if (mFragment.getActivity() != null && mFragment.isAdded())
            hintMessageLongTime(mFragment.getActivity(), throwable.getMessage());
    }
}
