/*
 * Covers the first screen's consent dialog and the later, consented start. On a first start, a
 * dialog with the warm_prompt text appears, and its message carries two coloured links to web
 * pages. Agreeing saves consent, logs the three SDK setups and opens the main screen. Disagreeing
 * kills the process and leaves consent pending. When consent was saved earlier, no dialog appears
 * and the main screen opens only after a delay. The tests read started activities from
 * Robolectric's shadow rather than launching them.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import cc.evdedor.c1.ui.LaunchActivity;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.WebActivity;

import static cc.evdedor.c1.AppStartTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaunchActivityTest {

    /**
     * Returns the latest dialog after checking that it is showing and contains the warm_prompt
     * text. If launch showed no dialog, getLatestDialog yields null and the dialog call throws.
     */
    private Dialog consent(ActivityController<LaunchActivity> launch) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.visibleTexts(dialog.getWindow().getDecorView()).contains(launch.get().getString(R.string.warm_prompt)));
        return dialog;
    }

    /**
     * Clicks the view whose text matches the string resource, then idles the main looper. This
     * lets work posted by the click, such as starting an activity or finishing, run before the
     * test asserts.
     */
    private void tap(Dialog dialog, int textRes) {
        Screens.withText(dialog.getWindow().getDecorView(), dialog.getContext().getString(textRes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentLinksAreColouredAndOpenTheirPages() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        View root = consent(launch).getWindow().getDecorView();
        // The message view is found by its full formatted text, with the terms and policy strings
        // inserted into prompt.
        TextView message = (TextView) Screens.withText(root, launch.get().getString(R.string.prompt,
                launch.get().getString(R.string.prompt_terms), launch.get().getString(R.string.prompt_policy)));
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There must be exactly two clickable spans and two colour spans, and the first link must
        // cover the terms text.
        assertEquals(2, links.length);
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        assertEquals(launch.get().getString(R.string.prompt_terms), text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Each span's onClick is called directly and opens WebActivity with the page URL in
        // extra_web_url. The intents are read in the order they were started.
        links[0].onClick(message);
        Intent page = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cdn.example/agreement/UserAgreement.html", page.getStringExtra("extra_web_url"));
        links[1].onClick(message);
        assertEquals("https://cdn.example/agreement/PrivacyPolicy.html", shadowOf(launch.get()).getNextStartedActivity().getStringExtra("extra_web_url"));
    }

    @Test
    public void agreeStartsTheSdksAndOpensMain() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        tap(consent(launch), R.string.agree);
        assertEquals(MainActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
        // Agreeing clears the need-prompt flag, so the next start skips the dialog.
        assertFalse(PromptHelper.isNeedPrompt(launch.get()));
        // The SDK setups are checked only through their log lines.
        assertTrue(logged("UMHelper", "umengInit ") && logged("PushManager", "configPush") && logged("CrashReport", "init"));
    }

    @Test
    public void disagreeEndsTheProcess() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        tap(consent(launch), R.string.disagree);
        // ShadowProcess records the kill of this process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        // Disagreeing leaves the flag set, so the dialog appears again on the next start.
        assertTrue(PromptHelper.isNeedPrompt(launch.get()));
    }

    @Test
    public void laterStartOpensMainAfterADelay() {
        // Saving false marks consent as already given, which is the case for every start after an
        // agreement.
        PromptHelper.saveNeedPrompt(TestApp.instance, false);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // At 1400 ms nothing has started yet, and 100 ms more (1500 ms in total) starts
        // MainActivity. The delay is therefore above 1400 ms and at most 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
