/*
 * Runs a sign-in screen with three routes: phone plus SMS code (the starting mode), phone plus
 * password, and WeChat authorization. Text watchers on the phone, password and code fields
 * recompute which buttons are enabled. The isAuthLogin flag decides which input row is visible and
 * which request the login button sends. Requests go to two view models, and the activity only
 * observes their LiveData: it shows a shared loading dialog, passes a login token into a user-info
 * request, and finishes once a login path reports code 0. A WeChat sign-in whose account has no
 * phone number is forwarded to the phone-binding screen with the credentials it obtained.
 */
package cc.evdedor.c1.user.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.AuthLoginViewModel;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.LoginViewModel;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.xuhang.share.UMAuth;
import com.xuhang.share.UMHelper;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PwdLoginActivity";
    CheckBox agreeCheckBox;
    TextView tv_change_login_way;
    ImageView iv_wechat_login;
    TextView tv_protocol;
    EditText et_phone;
    PasswordEditText et_pwd;
    TextView tv_forget_pwd;
    Button btn_login;

    LinearLayout ll_auth_code;
    TextView tv_auth_code_info;
    Button btn_get_auth;
    EditText et_code;
    LoginViewModel loginViewModel;
    private AuthLoginViewModel authLoginViewModel;
    QMUITipDialog tipDialog;
    /**
     * True means SMS-code mode. It starts true to match the pwd_login label set in onCreate, and
     * changeLoginWay is the only place that flips it.
     */
    private boolean isAuthLogin = true;
    /**
     * Filled by the WeChat authorization callback and read later by the userProfileLiveData
     * observer, so both are set before wechatLogin is called.
     */
    private String openid;
    private String access_token;

    private TextWatcher etPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The get-code button is enabled only when the phone field holds exactly 11 characters (10
        // or 12 disable it) and no countdown runs.
        @Override
        public void afterTextChanged(Editable s) {
            btn_get_auth.setEnabled(!TextUtils.isEmpty(s) && s.length() == 11 && !authLoginViewModel.isCountingDown());
        }
    };

    /**
     * The code and password watchers both call setLoginButtonStatus, which checks only the field
     * that belongs to the current mode.
     */
    private TextWatcher etCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setLoginButtonStatus();
        }
    };

    TextWatcher etPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setLoginButtonStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_white_back);

        tv_change_login_way = findViewById(R.id.tv_change_login_way);
        iv_wechat_login = findViewById(R.id.iv_wechat_login);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        tv_protocol = findViewById(R.id.tv_protocol);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        btn_login = findViewById(R.id.btn_login);

        ll_auth_code = findViewById(R.id.ll_auth_code);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        et_code = findViewById(R.id.et_code);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);

        // The label names the other mode, so in the default SMS-code mode it offers a switch to
        // password login.
        tv_change_login_way.setText(R.string.pwd_login);
        tv_change_login_way.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        et_phone.addTextChangedListener(etPhoneTextWatcher);
        et_pwd.getEditText().addTextChangedListener(etPwdTextWatcher);
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        et_code.addTextChangedListener(etCodeTextWatcher);
        btn_get_auth.setOnClickListener(this);

        protocolAndPolicyInit();
        viewModelInit();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        QMUIStatusBarHelper.translucent(this);
    }

    /**
     * Builds the agreement hint from a format string with both link titles inserted. Each title is
     * then marked as a clickable, recolored range that opens its page in WebActivity.
     */
    private void protocolAndPolicyInit() {
        String userProtocol = getString(R.string.user_protocol);
        String privacyPolicy = getString(R.string.privacy_policy);
        String text = getString(R.string.protocol_hint, userProtocol, privacyPolicy);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(LoginActivity.this, "https://cdn.app.example/agreement/UserAgreement.html", null);
            }

            // An empty override stops ClickableSpan's default link color and underline, so the
            // title is styled only by the ForegroundColorSpan added below.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };

        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(LoginActivity.this, "https://cdn.app.example/agreement/PrivacyPolicy.html", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };

        // Two separate span objects are needed because setting the same span instance a second
        // time moves it instead of adding a second range.
        ForegroundColorSpan fcp1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_dark));
        ForegroundColorSpan fcp2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_dark));

        // indexOf returns the first match, so the formatted hint must contain each title. If a
        // title were missing, -1 would be passed as the span start and setSpan would throw. If a
        // title text appeared earlier in the hint, the span would land on that earlier occurrence.
        int protocolStart = text.indexOf(userProtocol);
        builder.setSpan(cs1, protocolStart, protocolStart + userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(fcp1, protocolStart, protocolStart + userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int policyStart = text.indexOf(privacyPolicy);
        builder.setSpan(cs2, policyStart, policyStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(fcp2, policyStart, policyStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan ranges.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setText(builder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_forget_pwd) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (v == btn_login) {
            login();
        } else if (v == tv_change_login_way) {
            changeLoginWay();
        } else if (v == iv_wechat_login) {
            getWechatInfo();
        } else if (v == btn_get_auth) {
            getAuth();
        }
    }

    /**
     * Login is blocked until the agreement box is checked, and the hint names both documents.
     * After that, the current mode picks the request.
     */
    private void login() {
        if (!agreeCheckBox.isChecked()) {
            hintMessage(this, getString(R.string.agree_protocol_hint, getString(R.string.user_protocol),
                    getString(R.string.privacy_policy)));
            return;
        }

        if (isAuthLogin) {
            authLogin();
        } else {
            pwdLogin();
        }
    }

    /**
     * Toggles the mode and swaps the inputs. In SMS mode the password field is GONE and
     * forgot-password is INVISIBLE, so the latter still keeps its space. In password mode the code
     * row is GONE. The button state is recomputed because its rule depends on the mode.
     */
    private void changeLoginWay() {
        isAuthLogin = !isAuthLogin;
        tv_forget_pwd.setVisibility(isAuthLogin ? View.INVISIBLE : View.VISIBLE);
        et_pwd.setVisibility(isAuthLogin ? View.GONE : View.VISIBLE);
        ll_auth_code.setVisibility(!isAuthLogin ? View.GONE : View.VISIBLE);

        tv_change_login_way.setText(isAuthLogin ? R.string.pwd_login : R.string.auth_login);
        setLoginButtonStatus();
    }

    private void viewModelInit() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.loadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) return;

                // Status 1 creates and shows a new loading dialog in the shared tipDialog field.
                // Statuses 2 and 3 dismiss whatever dialog that field holds, and 3 also shows a
                // generic failure message.
                if (loadStatus.status == 1) {
                    tipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == 3) {
                    dismissDialog(new Dialog[]{tipDialog});
                    hintMessage(LoginActivity.this, R.string.get_data_fail);
                } else if (loadStatus.status == 2) {
                    dismissDialog(new Dialog[]{tipDialog});
                }
            }
        });

        loginViewModel.userProfileLiveData().observe(this, respHttpResponse -> {
            if (respHttpResponse == null) return;

            // Code 0 ends the screen. CODE_PHONE_NOT_BOUND hands the WeChat openid and access_token,
            // saved in getWechatInfo, to BindPhoneActivity. Any other code leaves the screen as it
            // is.
            if (respHttpResponse.code == 0) {
                finish();
            } else if (respHttpResponse.code == LoginViewModel.CODE_PHONE_NOT_BOUND) {
                // account not yet bound to a phone number
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("openid", openid);
                intent.putExtra("access_token", access_token);
                startActivity(intent);
                finish();
            }

        });

        // This view model serves code requests, code login, password login, user info and the
        // countdown.
        authLoginViewModel = ViewModelProviders.of(this).get(AuthLoginViewModel.class);
        authLoginViewModel.getLoadStatusLiveData().observe(this, loadStatus -> {
            if (loadStatus == null) return;

            if (loadStatus.status == 1) {
                tipDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();
            } else if (loadStatus.status == 3) {
                dismissDialog(new Dialog[]{tipDialog});
                // Unlike the other view model, failures here show the message carried in the
                // status. Success shows a message only when one is present.
                hintMessage(this, loadStatus.statusMsg);
            } else if (loadStatus.status == 2) {
                dismissDialog(new Dialog[]{tipDialog});
                if (loadStatus.statusMsg != null) {
                    hintMessage(this, loadStatus.statusMsg);
                }
            }
        });

        // A successful code request starts a 60-second countdown, whose ticks arrive through the
        // countdown observer below.
        authLoginViewModel.getGetAuthLiveData().observe(this, httpResponse -> {
            if (httpResponse == null) return;

            if (httpResponse.code == 0) {
                authLoginViewModel.sendCountDown(60);
            }
        });

        // A successful login does not finish the screen by itself: its token is used to fetch user
        // info, and only code 0 from that second call finishes. A code 0 with a null token stops
        // the chain without any message.
        authLoginViewModel.getLoginRespLiveData().observe(this, loginRespHttpResponse -> {
            if (loginRespHttpResponse == null) return;

            if (loginRespHttpResponse.code == 0) {
                if (loginRespHttpResponse.data.token != null) {
                    authLoginViewModel.getUserInfo(loginRespHttpResponse.data.token);
                }
            }
        });

        authLoginViewModel.getUserInfoRespLiveData().observe(this, userInfoRespHttpResponse -> {
            if (userInfoRespHttpResponse.code == 0) {
                finish();
            }
        });

        // For second = 60 the info text shows the countdown and the get-code button stays
        // disabled. At 0 the text is hidden but keeps its space, and the button is enabled again
        // without rechecking the phone length. Negative values change nothing.
        authLoginViewModel.getSendCountDownLiveData().observe(this, second -> {
            if (second > 0) {
                tv_auth_code_info.setVisibility(View.VISIBLE);
                tv_auth_code_info.setText(getString(R.string.auth_code_countdown, second));
                btn_get_auth.setEnabled(false);
            } else if (second == 0) {
                tv_auth_code_info.setVisibility(View.INVISIBLE);
                btn_get_auth.setEnabled(true);
            }
        });
    }

    /**
     * Password login also goes through the auth view model with both fields trimmed. The chosen
     * way is stored as 1; code login stores 2 and WeChat stores 3.
     */
    private void pwdLogin() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        authLoginViewModel.pwdLogin(phone, pwd);
        UserManager.getInstance(this).saveLoginWay(1);
    }

    /**
     * Both modes need exactly 11 characters in the phone field plus at least 6 in the mode's
     * second field. For example, an 11-digit phone with code "12345" leaves the button disabled,
     * while "123456" enables it. The lengths checked here are untrimmed, unlike the values that
     * are sent.
     */
    private void setLoginButtonStatus() {
        Editable phone = et_phone.getText();
        Editable pwd = et_pwd.getText();
        Editable code = et_code.getText();

        if (isAuthLogin) {
            btn_login.setEnabled(!(TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(code) || code.length() <=5));
        } else {
            btn_login.setEnabled(!(TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(pwd) || pwd.length() <= 5));
        }
    }

    /**
     * Does nothing if WeChat is not installed. The login way is saved as 3 before authorization
     * starts, so it stays stored even when the user cancels or an error occurs.
     */
    private void getWechatInfo() {
        if (!UMHelper.isInstallWechat(this)) {
            return;
        }

        UserManager.getInstance(this).saveLoginWay(3);
        UMAuth.wechatAuth(this, new UMAuth.AuthListener() {
            @Override
            public void onStart() {
                Logger.d(TAG, "getPlatformInfo-onStart");
            }

            @Override
            public void onComplete(int type, Map<String, String> data) {
                Logger.d(TAG, "getPlatformInfo-onComplete");
                // A result that lacks either key is ignored: no login request is sent and the
                // screen stays as it is.
                if (ContainerUtil.isEmpty(data)) return;

                if (data.containsKey("openid") && data.containsKey("access_token")) {
                    openid = data.get("openid");
                    access_token = data.get("access_token");

                    loginViewModel.wechatLogin(openid, access_token);
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                Logger.e(TAG, "getPlatformInfo-onError:" + e.toString());
            }

            @Override
            public void onCancel(int code) {
                Logger.d(TAG, "getPlatformInfo-onCancel");
            }
        });
    }

    /**
     * Only a trimmed-empty phone is rejected here. The 11-character rule is kept only through the
     * button's enabled state.
     */
    private void getAuth() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }

        authLoginViewModel.getAuth(phone);
    }

    /**
     * The checks here only reject trimmed-empty values, and the length rules apply only through
     * setLoginButtonStatus. The login way is stored after the request is handed to the view model.
     */
    private void authLogin() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortToast(this, R.string.input_auth_code_hint);
            return;
        }

        authLoginViewModel.authLogin(phone, code);
        UserManager.getInstance(this).saveLoginWay(2);
    }
}
