/*
 * Shows the splash screen and decides how the app starts. When PromptHelper says the terms prompt
 * is still needed, a dialog that cannot be dismissed asks the user to agree or disagree; otherwise
 * MainActivity opens after a short delay. Agreeing runs the analytics, push and crash setup,
 * records that the prompt is no longer needed and moves on, while disagreeing ends the process.
 * The prompt text carries two tappable, coloured phrases that open the terms and the privacy
 * policy in WebActivity.
 */
package cc.evdedor.c1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import cc.evdedor.c1.CrashManager;
import cc.evdedor.c1.PromptHelper;
import cc.evdedor.c1.R;
import cc.evdedor.push.PushManager;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xuhang.share.UMHelper;

public class LaunchActivity extends BaseActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        handler = new Handler();
        prompt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed with back opens no main screen later.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the whole process rather than just this activity, so nothing else runs without consent.
     */
    private void disagreeLogic() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The third-party setup runs only after consent, and always before MainActivity is shown.
     */
    private void agreeLogic() {
        UMHelper.umengInit(getApplicationContext());
        sdkInit();
        toMainActivity();
    }

    private void sdkInit() {
        JPushInit();
        buglyInit();
    }

    private void JPushInit() {
        PushManager.Companion.getInstance(this).configPush();
    }

    private void buglyInit() {
        CrashManager.initBugly(this);
    }

    /**
     * Clearing the flag makes the next launch take the delayed path in prompt() instead of the
     * dialog; finish() drops the splash from the back stack.
     */
    private void toMainActivity() {
        PromptHelper.saveNeedPrompt(this, false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void prompt() {
        if (PromptHelper.isNeedPrompt(this)) {
            showPromptDialog();
        } else {
            // The splash stays for 1500 ms; this callback is removed in onDestroy.
            handler.postDelayed(this::toMainActivity, 1500);
        }
    }

    private void showPromptDialog() {
        // Neither back nor an outside tap closes the dialog, so one of the two actions must be
        // chosen.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(LaunchActivity.this)
                .setTitle(R.string.warm_prompt)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(protocolAndPolicyInit())
                .addAction(R.string.disagree, (dialog, index) -> {
                    dialog.dismiss();
                    disagreeLogic();
                })
                .addAction(R.string.agree, (dialog, index) -> {
                    agreeLogic();
                    dialog.dismiss();
                });
        // QMUI's message view handles taps on the ClickableSpans in the message itself.
        builder.show();
    }

    /**
     * Builds the prompt from a format string with the terms and policy titles inserted, then finds
     * each title in the result to mark it. For example, with a prompt of "Read %1$s and %2$s" and
     * titles "Terms" and "Policy", the text is "Read Terms and Policy", so Terms covers [5, 10)
     * and Policy covers [15, 21).
     */
    private CharSequence protocolAndPolicyInit() {
        String s1 = getString(R.string.prompt_terms);
        String s2 = getString(R.string.prompt_policy);
        String all = getString(R.string.prompt, s1, s2);
        SpannableStringBuilder span = new SpannableStringBuilder(all);
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(LaunchActivity.this, "https://cdn.example/agreement/UserAgreement.html", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // no default link underline or colour
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebActivity.startActivity(LaunchActivity.this, "https://cdn.example/agreement/PrivacyPolicy.html", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // no default link underline or colour
            }
        };
        // Each phrase gets its own span objects, because setting one span instance again on the
        // same text moves it instead of adding a second range.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_wathet));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_wathet));
        int start1 = all.indexOf(s1);
        span.setSpan(clickableSpan1, start1, start1 + s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(foregroundColorSpan1, start1, start1 + s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = all.indexOf(s2);
        span.setSpan(clickableSpan2, start2, start2 + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(foregroundColorSpan2, start2, start2 + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
