/*
 * Gives fragments a view inflated from the layout id the subclass returns, and toast helpers that
 * quietly do nothing while the fragment has no activity.
 */
package cc.evdedor.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;

/**
 * Inflates the layout that the subclass names in getContentId, and offers the views' dialogs and
 * toasts.
 */
public abstract class BaseFragment extends Fragment implements IView {

    protected abstract int getContentId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentId(), container, false);
    }

    protected void fragmentShowShortToast(int resId) {
        // getActivity is null before attach and after detach, so a late call skips the toast
        // instead of failing.
        if (getActivity() != null) ToastUtil.shortToast(getActivity(), resId);
    }

    protected void fragmentShowShortToast(String text) {
        if (getActivity() != null) ToastUtil.shortToast(getActivity(), text);
    }

    protected void fragmentShowLongToast(String text) {
        if (getActivity() != null) ToastUtil.longToast(getActivity(), text);
    }
}
