/*
 * Edits the user's nickname. The caller passes the current nickname and sex as extras and the
 * field is prefilled; the save button sends the trimmed nickname with the unchanged sex through
 * ModifyMyProfileViewModel. A code 0 reply returns the server's nickname to the caller under
 * "data" with RESULT_OK and closes the screen. Other codes keep it open.
 */
package cc.evdedor.c1.user.ui;

import android.app.Dialog;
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

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ModifyMyProfileViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class ModifyNicknameActivity extends BaseActivity implements IView, View.OnClickListener {

    EditText et_nickname;
    TextView tv_count;
    Button btn_modify;
    String nickname;
    int sex;
    QMUITipDialog tipDialog;
    private ModifyMyProfileViewModel modifyMyProfileViewModel;

    private TextWatcher nicknameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the raw, untrimmed text, so three spaces give a count of 3 and enable the
            // button, though saveNickname then rejects them.
            int len = TextUtils.isEmpty(s) ? 0 : s.length();
            tv_count.setText(getString(R.string.input_nickname_count, len));
            btn_modify.setEnabled(len > 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_nickname = findViewById(R.id.et_nickname);
        tv_count = findViewById(R.id.tv_count);
        btn_modify = findViewById(R.id.btn_modify);

        // The watcher is attached before handleIntent fills the field, so the prefilled nickname
        // already updates the counter and button. A missing extra leaves the field empty, with a
        // count of 0 and the button disabled.
        et_nickname.addTextChangedListener(nicknameTextWatcher);
        btn_modify.setOnClickListener(this);

        handleIntent();
        viewModelInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void handleIntent() {
        nickname = getIntent().getStringExtra("nickname");
        // Sex defaults to 0 when absent and is only passed back unchanged with the new nickname.
        sex = getIntent().getIntExtra("sex", 0);

        et_nickname.setText(nickname);
    }

    protected void viewModelInit() {
        modifyMyProfileViewModel = ViewModelProviders.of(this).get(ModifyMyProfileViewModel.class);
        modifyMyProfileViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) return;

                // Status 1 shows a new loading dialog held in tipDialog. Statuses 2 and 3 dismiss
                // it, and 3 also shows a generic failure message.
                if (loadStatus.status == 1) {
                    tipDialog = new QMUITipDialog.Builder(ModifyNicknameActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == 3) {
                    dismissDialog(new Dialog[]{tipDialog});
                    hintMessage(ModifyNicknameActivity.this, R.string.get_data_fail);
                } else if (loadStatus.status == 2) {
                    dismissDialog(new Dialog[]{tipDialog});
                }
            }
        });

        modifyMyProfileViewModel.getModifyMyProfileRespLiveData().observe(this, new Observer<HttpResponse<UserProfile>>() {
            @Override
            public void onChanged(HttpResponse<UserProfile> userProfileHttpResponse) {
                if (userProfileHttpResponse == null) return;

                if (userProfileHttpResponse.code == 0) {
                    Intent intent = new Intent();
                    // The value returned is the nickname from the server's reply, not the text
                    // typed in the field.
                    intent.putExtra("data", userProfileHttpResponse.data.nickname);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_modify) {
            saveNickname();
        }
    }

    /**
     * A nickname that is empty after trimming gets a toast and sends no request.
     */
    private void saveNickname() {
        String nickName = et_nickname.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.shortToast(this, R.string.input_nickname_hint);
            return;
        }

        modifyMyProfileViewModel.modifyNickname(nickName, sex);
    }
}
