/*
 * Collects a description and a contact and sends them through InfoViewModel.addIssue. The screen
 * reacts only through the view model's two LiveData streams. The status stream drives a loading
 * dialog. The result stream either shows the failure or, on cloud code 0, confirms the sending and
 * closes the screen.
 */
package cc.evdedor.c1.information.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.c1.R;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

/**
 * Sends an after-sale request: what happened and how to reach the user.
 */
public class FeedbackActivity extends BaseActivity {
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EditText et_content = findViewById(R.id.et_content);
        EditText et_contact = findViewById(R.id.et_contact);

        InfoViewModel viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        // Any status but loading dismisses the dialog saved here, so a request's loading status
        // pairs with the next status that is not loading.
        viewModel.getLoadDataStatusLiveData().observe(this, status -> {
            if (status == LoadDataStatus.loading) {
                loadingDialog = showLoadingDialog(this);
            } else {
                dismissDialog(loadingDialog);
            }
        });
        viewModel.getAddIssueLiveData().observe(this, result -> {
            if (!result.isLoadSuccess()) {
                hintThrowable(this, result.getThrowable());
            } else if (result.getResult().code == 0) {
                hintMessage(this, R.string.feedback_sent);
                finish();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Content is trimmed first, so input of only spaces counts as empty and nothing is
            // sent.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                hintMessage(this, R.string.input_feedback_hint);
                return;
            }
            // The contact is trimmed too, but it may be empty and is sent as it is.
            viewModel.addIssue(content, et_contact.getText().toString().trim());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
