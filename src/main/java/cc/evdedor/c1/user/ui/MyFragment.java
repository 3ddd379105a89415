/*
 * Builds the "me" tab, with the name row and every entry row routed through onClick. onResume
 * refreshes the name from UserManager and the firmware dot from DeviceVersionManager each time the
 * tab comes back. That way a sign-in or firmware check done on another screen shows up here. A tap
 * on the name opens LoginActivity when no profile is stored. Otherwise it opens
 * ModifyNicknameActivity for a result whose "data" extra becomes the shown name.
 */
package cc.evdedor.c1.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageActivity;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.information.ui.AboutActivity;
import cc.evdedor.c1.information.ui.HelpAndFeedbackActivity;
import cc.evdedor.c1.setting.ui.LanguageActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.util.UserManager;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * The "me" tab: the signed-in user's name (a tap changes it) or a sign-in entry, then the camera
 * firmware (a dot while a camera has newer firmware), language, about, and help and feedback
 * screens.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Matches the nickname editor's answer in onActivityResult to this request.
     */
    private static final int REQUEST_MODIFY_NICKNAME = 1;

    private TextView tv_name;
    private View view_version_dot;

    @Override
    protected int getContentId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the top by the status bar's height, so the content starts below it.
        view.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);
        tv_name = view.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        view_version_dot = view.findViewById(R.id.view_version_dot);
        view.findViewById(R.id.ll_device_version).setOnClickListener(this);
        view.findViewById(R.id.tv_language).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        view.findViewById(R.id.tv_help_and_feedback).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored profile on every resume, not once, so a sign-in finished on another
        // screen shows when the user returns.
        showUser();
        // GONE rather than INVISIBLE, so the row takes no space for the dot while no camera has
        // newer firmware.
        view_version_dot.setVisibility(DeviceVersionManager.getInstance(getContext()).hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    private void showUser() {
        // UserManager parses the stored profile anew on each call, so this shows the latest saved
        // name.
        UserProfile profile = UserManager.getInstance(getContext()).getUserProfile();
        if (profile == null) {
            tv_name.setText(R.string.login_or_register);
        } else {
            // A null nickname falls back to the phone number; an empty nickname is still shown as
            // empty.
            tv_name.setText(profile.nickname != null ? profile.nickname : profile.phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_name) {
            // The profile is read again at the tap, so a sign-out since the last resume opens the
            // login screen instead.
            UserProfile profile = UserManager.getInstance(getContext()).getUserProfile();
            if (profile == null) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                Intent intent = new Intent(getContext(), ModifyNicknameActivity.class);
                // The editor gets the stored nickname and sex as extras under "nickname" and
                // "sex".
                intent.putExtra("nickname", profile.nickname);
                intent.putExtra("sex", profile.sex);
                // Started for a result, so the new name can be shown as soon as the editor closes.
                startActivityForResult(intent, REQUEST_MODIFY_NICKNAME);
            }
        } else if (id == R.id.ll_device_version) {
            startActivity(new Intent(getContext(), DeviceVersionManageActivity.class));
        } else if (id == R.id.tv_language) {
            startActivity(new Intent(getContext(), LanguageActivity.class));
        } else if (id == R.id.tv_about) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (id == R.id.tv_help_and_feedback) {
            startActivity(new Intent(getContext(), HelpAndFeedbackActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or an answer without data leaves the shown name as it is.
        if (requestCode == REQUEST_MODIFY_NICKNAME && resultCode == android.app.Activity.RESULT_OK && data != null) {
            tv_name.setText(data.getStringExtra("data"));
        }
    }
}
