/*
 * Shows a phone and SMS-code form and drives AuthLoginViewModel with it. A tap on get-code
 * requests a code; a code-0 answer starts a 60-second countdown that keeps that button disabled.
 * The confirm button sends the form. title(), observeResult() and confirm() are hooks a subclass
 * replaces to reuse the form for another action; by default they reset the password and close the
 * screen on success. A loading dialog follows the view model's shared load status.
 */
package cc.evdedor.c1.user.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.AuthLoginViewModel;

/**
 * Sets a new password for a phone number, proved by an SMS code.
 */
public class ForgetPwdActivity extends BaseActivity {
    EditText et_phone;
    EditText et_code;
    Button btn_get_auth;
    TextView tv_auth_code_info;
    PasswordEditText et_pwd;
    Button btn_confirm;
    AuthLoginViewModel viewModel;
    /**
     * Kept from status 1 until the next status arrives, so that status can dismiss it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);
        et_pwd = findViewById(R.id.et_pwd);
        btn_confirm = findViewById(R.id.btn_confirm);

        viewModel = ViewModelProviders.of(this).get(AuthLoginViewModel.class);
        // Status 1 shows the dialog. Any other status dismisses it, and status 3 (failed) also
        // shows its message.
        viewModel.getLoadStatusLiveData().observe(this, loadStatus -> {
            if (loadStatus.status == 1) {
                loadingDialog = showLoadingDialog(this);
                return;
            }
            dismissDialog(loadingDialog);
            if (loadStatus.status == 3) hintMessage(this, loadStatus.statusMsg);
        });
        viewModel.getGetAuthLiveData().observe(this, resp -> {
            // Only code 0 starts the countdown, so a failed request leaves the get-code button
            // usable.
            if (resp.code == 0) viewModel.sendCountDown(60);
        });
        viewModel.getSendCountDownLiveData().observe(this, second -> {
            // second runs from 60 down to 0. At 37 the text shows and the button is disabled; at 0
            // the text is hidden, keeping its space, and the button is enabled again.
            tv_auth_code_info.setVisibility(second > 0 ? View.VISIBLE : View.INVISIBLE);
            tv_auth_code_info.setText(getString(R.string.auth_code_countdown, second));
            btn_get_auth.setEnabled(second == 0);
        });
        // The phone is trimmed, so surrounding spaces never reach the request.
        btn_get_auth.setOnClickListener(v -> viewModel.getAuth(et_phone.getText().toString().trim()));
        btn_confirm.setOnClickListener(v -> confirm(et_phone.getText().toString().trim(), et_code.getText().toString().trim()));
        // Called last, so a subclass's hook finds viewModel and every view already set.
        observeResult();
    }

    protected int title() {
        return R.string.forget_pwd;
    }

    protected void observeResult() {
        // Only code 0 closes the screen; a failure stays here with the message shown by the
        // load-status observer.
        viewModel.getResetPasswordLiveData().observe(this, resp -> {
            if (resp.code == 0) {
                hintMessage(this, R.string.password_reset);
                finish();
            }
        });
    }

    /**
     * The password is read here rather than passed in, so the hook also fits a subclass that hides
     * the password field.
     */
    protected void confirm(String phone, String code) {
        viewModel.resetPassword(phone, code, et_pwd.getText().toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
