package cc.evdedor.c1.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.c1.R;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.util.UserManager;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * The "me" tab: the signed-in user's name, or a sign-in entry.
 */
public class MyFragment extends BaseFragment {
    private TextView tv_name;

    @Override
    protected int getContentId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);
        tv_name = view.findViewById(R.id.tv_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserProfile profile = UserManager.getInstance(getContext()).getUserProfile();
        if (profile == null) {
            tv_name.setText(R.string.login_or_register);
        } else {
            tv_name.setText(profile.nickname != null ? profile.nickname : profile.phone);
        }
    }
}
