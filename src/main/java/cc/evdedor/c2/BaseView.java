package cc.evdedor.c2;

import android.app.Dialog;
import android.content.Context;

import cc.evdedor.c1.IView;

/**
 * A C2 screen's dialogs and messages.
 */
public interface BaseView extends IView {
    default Dialog showLoading(Context context) {
        return showLoadingDialog(context);
    }
}
