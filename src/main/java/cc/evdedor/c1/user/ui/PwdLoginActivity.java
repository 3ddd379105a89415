/*
 * Lets a user log in with a phone number and a password through PwdLoginViewModel. Watchers on
 * both fields enable the login button only for an 11-character phone number and a password longer
 * than five characters. The view model's load status drives a loading dialog and a failure hint. A
 * login response with code 0 closes the screen. The forgot-password link opens ForgetPwdActivity.
 */
package cc.evdedor.c1.user.ui;

import android.content.Intent;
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

import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.PwdLoginViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class PwdLoginActivity extends LoginActivity {

    EditText et_phone;
    PasswordEditText et_pwd;
    TextView tv_forget_pwd;
    Button btn_login;
    QMUITipDialog tipDialog;

    private PwdLoginViewModel pwdLoginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        btn_login = findViewById(R.id.btn_login);
        // tv_protocol is inherited from the parent class and is looked up here in this screen's
        // layout.
        tv_protocol = findViewById(R.id.tv_protocol);

        et_phone.addTextChangedListener(etPhoneTextWatcher);
        // PasswordEditText wraps an EditText, so the watcher is attached to that inner field.
        et_pwd.getEditText().addTextChangedListener(etPwdTextWatcher);
        tv_forget_pwd.setOnClickListener(this);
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
     * The parent's onClick runs first, then this screen's link and login button are checked by
     * identity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_forget_pwd) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent);
        } else if (v == btn_login) {

            pwdLogin();
        }
    }


    private void viewModelInit() {
        pwdLoginViewModel = ViewModelProviders.of(this).get(PwdLoginViewModel.class);
        // 1: 加载中, 2: 成功, 3: 失败
        pwdLoginViewModel.getLoadStatusLiveData().observe(this, (it) -> {
            if (it == null) {
                return;
            }
            // A new loading dialog is built and shown for every status 1.
            if (it.status == 1) {
                tipDialog = new QMUITipDialog.Builder(PwdLoginActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();

            } else if (it.status == 3) {
                dismissDialog(tipDialog);
                // Failure shows a fixed hint rather than the error text carried in the status.
                hintMessage(PwdLoginActivity.this, R.string.get_data_fail);

            } else if (it.status == 2) {
                dismissDialog(tipDialog);
            }
        });


        pwdLoginViewModel.getLoginRespLiveData().observe(this, it -> {
            // Only code 0 closes the screen; any other code leaves the form open for another
            // attempt.
            if (it.code == 0) {
                finish();
            }
        });

    }

    private void pwdLogin() {
        String tel = et_phone.getText().toString().trim();
        // The password is trimmed, so leading and trailing spaces are not sent.
        String pwd = et_pwd.getText().toString().trim();

        pwdLoginViewModel.pwdLogin(tel, pwd);

        // Login way 1 is saved as soon as the request starts, before its result is known.
        UserManager.getInstance(this).saveLoginWay(1);
    }


    TextWatcher etPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Editing either field rechecks both, because the button depends on both.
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


    private void setLoginButtonStatus() {
        Editable phone = et_phone.getText();
        Editable pwd = et_pwd.getText();
        // With an 11-character phone number, a 6-character password enables login and a
        // 5-character one does not.
        if (TextUtils.isEmpty(phone) || phone.length() != 11
                || TextUtils.isEmpty(pwd) || pwd.length() <= 5) {
            btn_login.setEnabled(false);
        } else {
            btn_login.setEnabled(true);
        }
    }

}
