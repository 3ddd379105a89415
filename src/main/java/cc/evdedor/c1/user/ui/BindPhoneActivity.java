package cc.evdedor.c1.user.ui;

import android.view.View;

import cc.evdedor.c1.R;

/**
 * Binds a phone number, proved by an SMS code, to a WeChat sign-in ("openid", "access_token"),
 * which signs the user in.
 */
public class BindPhoneActivity extends ForgetPwdActivity {

    @Override
    protected int title() {
        return R.string.bind_phone;
    }

    @Override
    protected void observeResult() {
        et_pwd.setVisibility(View.GONE);
        viewModel.getLoginRespLiveData().observe(this, resp -> {
            if (resp.code == 0) viewModel.getUserInfo(resp.data.token);
        });
        viewModel.getUserInfoRespLiveData().observe(this, resp -> {
            if (resp.code == 0) finish();
        });
    }

    @Override
    protected void confirm(String phone, String code) {
        viewModel.bindPhone(getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"), phone, code);
    }
}
