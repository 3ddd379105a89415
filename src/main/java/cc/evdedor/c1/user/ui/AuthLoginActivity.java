/*
 * Lets a user log in with a phone number and a code requested through AuthLoginViewModel. Text
 * watchers enable the get-code button only for an 11-character phone number, and keep it disabled
 * while the view model's countdown runs. They enable the login button only when the code is also
 * longer than three characters. Clicks pass through getAuth and authLogin to the view model. Its
 * LiveData drive a loading dialog and the countdown hint, and on a successful login they save
 * login way 2 and close the screen.
 */
package cc.evdedor.c1.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.AuthLoginViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class AuthLoginActivity extends LoginActivity implements IView {
    private static final String TAG = "AuthLoginActivity";
    EditText et_phone;
    Button btn_get_auth;
    EditText et_code;
    TextView tv_auth_code_info;
    Button btn_login;
    /**
     * Replaced by a new dialog on each status 1, and dismissed on status 2 or 3.
     */
    QMUITipDialog tipDialog;
    private AuthLoginViewModel authLoginViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        et_phone = findViewById(R.id.et_phone);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        et_code = findViewById(R.id.et_code);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);
        btn_login = findViewById(R.id.btn_login);

        et_phone.addTextChangedListener(etPhoneTextWatcher);
        et_code.addTextChangedListener(etCodeTextWatcher);
        // The activity itself is the click listener; onClick tells the buttons apart by identity.
        btn_get_auth.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        viewModelInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parent's onClick is called before this screen's own buttons are checked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_get_auth) {
            getAuth();
        } else if (v == btn_login) {
            authLogin();
        }
    }


    private void viewModelInit() {
        authLoginViewModel = ViewModelProviders.of(this).get(AuthLoginViewModel.class);
        // 1: 加载中, 2: 成功, 3: 失败
        authLoginViewModel.getLoadStatusLiveData().observe(this, (it) -> {
            if (it == null) {
                return;
            }

            // A new loading dialog is built and shown for every status 1.
            if (it.status == 1) {
                tipDialog = new QMUITipDialog.Builder(AuthLoginActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();

            } else if (it.status == 3) {
                dismissDialog(tipDialog);
                // The failure hint is a fixed string; the error text carried in the status is not
                // shown here.
                hintMessage(AuthLoginActivity.this, R.string.get_data_fail);

            } else if (it.status == 2) {
                dismissDialog(tipDialog);
            }
        });

        authLoginViewModel.getGetAuthLiveData().observe(this, it -> {
            if (it != null && it.code == 0) {

                // Only a response with code 0 starts the countdown, with 60 passed to the view
                // model.
                authLoginViewModel.sendCountDown(60);
            }
        });


        authLoginViewModel.getLoginRespLiveData().observe(this, it -> {
            if (it.code == 0) {
                // Login way 2 is saved once the login has succeeded.
                UserManager.getInstance(this).saveLoginWay(2);
                finish();
            }
        });


        authLoginViewModel.getSendCountDownLiveData().observe(this, it -> {
            // Positive values show the remaining count and disable the get-code button. A value of
            // 0 hides the hint and re-enables the button. Negative values change nothing.
            if (it > 0) {
                tv_auth_code_info.setVisibility(View.VISIBLE);
                String hint = getString(R.string.auth_code_countdown, it);
                tv_auth_code_info.setText(hint);
                btn_get_auth.setEnabled(false);
            } else if (it == 0) {
                tv_auth_code_info.setVisibility(View.INVISIBLE);
                btn_get_auth.setEnabled(true);
            }
        });
    }


    private TextWatcher etPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The get-code button is enabled only for exactly 11 characters.
            // It stays off while the countdown runs.
            if (TextUtils.isEmpty(s) || s.length() != 11) {
                btn_get_auth.setEnabled(false);
            } else {
                // For example, a valid number entered while the countdown still shows 30 leaves
                // the button disabled until the countdown observer sees 0.
                btn_get_auth.setEnabled(!authLoginViewModel.isCountingDown());
            }
            // Phone edits also recheck the login button, which depends on both fields.
            setLoginButtonStatus();
        }
    };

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

    private void getAuth() {
        String tel = et_phone.getText().toString().trim();
        // Only emptiness is checked here; the 11-character rule is enforced through the button
        // state.
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        authLoginViewModel.getAuth(tel);
    }

    private void authLogin() {
        String tel = et_phone.getText().toString().trim();
        String authCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.shortToast(this, R.string.input_auth_code_hint);
            return;
        }

        // Length limits are not rechecked here, because the watchers keep the login button
        // disabled until both are met.
        authLoginViewModel.authLogin(tel, authCode);
    }


    private void setLoginButtonStatus() {
        Editable phone = et_phone.getText();
        Editable authCode = et_code.getText();
        // Login needs exactly 11 phone characters and more than 3 code characters. For example, a
        // 4-character code enables the button and a 3-character code does not.
        if (TextUtils.isEmpty(phone) || phone.length() != 11
                || TextUtils.isEmpty(authCode) || authCode.length() <= 3) {
            btn_login.setEnabled(false);
        } else {
            btn_login.setEnabled(true);
        }
    }
}
