/*
 * Drives the Me tab and the screens it leads to against the test cloud: the signed-out and
 * signed-in header, a nickname change, the language choice, the About screen with its call
 * permission and hidden server picker, and help and feedback. signIn logs in with blocking RxJava
 * calls and stores the profile through UserManager, so screens built after it see a signed-in
 * user. Navigation is checked through the intents Robolectric records; each getNextStartedActivity
 * call takes one, in start order, so every click is checked before the next one.
 */
package cc.evdedor.c1;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.device.ui.IssueActivity;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.information.ui.AboutActivity;
import cc.evdedor.c1.information.ui.FeedbackActivity;
import cc.evdedor.c1.information.ui.HelpAndFeedbackActivity;
import cc.evdedor.c1.setting.ui.LanguageActivity;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.c1.user.ui.ModifyNicknameActivity;
import cc.evdedor.c1.user.util.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MeTabTest {
    /**
     * The phone number both registers the cloud user and serves as the feedback contact.
     */
    private static final String PHONE = "13900139000";

    /**
     * Signs in through the cloud as the login screen does.
     */
    private static void signIn() {
        // Registers the user with a password and nickname in the cloud before logging in with
        // them.
        TestApp.cloud.addUser(PHONE, "secret1", "Li");
        // The blocking calls run on their own thread and join waits for it, so the token and
        // profile are stored before signIn returns.
        Thread thread = new Thread(() -> {
            // Logs in by password, takes the token from the first reply, and uses it to fetch the
            // profile, whose data is saved as the current user.
            UserProfile profile = cc.evdedor.c1.user.net.UserObservables
                    .getMyProfile(cc.evdedor.c1.user.net.UserObservables.passwordLogin(PHONE, "secret1").blockingFirst().data.token, 4)
                    .blockingFirst().data;
            UserManager.getInstance(TestApp.instance).saveUserProfile(profile);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of continuing with no saved user.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the class name of the next recorded launch and consumes it; throws
     * NullPointerException if nothing was started.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMeTabShowsTheUserAndLeadsToItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        // The Me fragment's views exist only after the tab switch is committed, hence the wait for
        // tv_name.
        TestApp.waitUntil(() -> main.findViewById(R.id.tv_name) != null);
        TextView name = main.findViewById(R.id.tv_name);
        assertEquals(main.getString(R.string.login_or_register), name.getText().toString());
        name.performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        main.findViewById(R.id.tv_language).performClick();
        assertEquals(LanguageActivity.class.getName(), started(main));
        main.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(main));
        main.findViewById(R.id.tv_help_and_feedback).performClick();
        assertEquals(HelpAndFeedbackActivity.class.getName(), started(main));

        // A new MainActivity is built after signing in so the tab reads the saved profile.
        signIn();
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        signedIn.findViewById(R.id.tab2).performClick();
        TestApp.waitUntil(() -> signedIn.findViewById(R.id.tv_name) != null);
        TextView signedInName = signedIn.findViewById(R.id.tv_name);
        assertEquals("Li", signedInName.getText().toString());
        signedInName.performClick();
        Intent modify = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(ModifyNicknameActivity.class.getName(), modify.getComponent().getClassName());
        // Signed in, clicking the name opens the nickname editor with the current nickname passed
        // as an extra.
        assertEquals("Li", modify.getStringExtra("nickname"));
    }

    @Test
    public void aChangedNicknameIsSavedAndReturned() {
        signIn();
        Intent intent = new Intent(TestApp.instance, ModifyNicknameActivity.class).putExtra("nickname", "Li").putExtra("sex", 1);
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.et_nickname)).setText("Driver Li");
        modify.findViewById(R.id.btn_modify).performClick();
        // Saving goes through the cloud asynchronously; the activity finishing marks that it is
        // done.
        TestApp.waitUntil(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("Driver Li", shadowOf(modify).getResultIntent().getStringExtra("data"));
        // The new nickname must reach the cloud's user record and the locally stored profile, as
        // well as the result intent under "data".
        assertEquals("Driver Li", TestApp.cloud.userByPhone(PHONE).get("nickname"));
        assertEquals("Driver Li", UserManager.getInstance(modify).getUserProfile().nickname);
    }

    @Test
    public void aChosenLanguageIsStoredAndAppliedToTheReopenedMainScreen() {
        // before is kept to check that confirming a language finishes the main screen that was
        // already open.
        MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.recyclerView);
        // The list binds its rows after layout, so the test waits for the first row's holder.
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        language.findViewById(R.id.btn_confirm).performClick();

        assertEquals("zh", LanguageManager.getInstance(language).getAppLanguage());
        // Confirming finishes both screens and launches a fresh MainActivity, whose intent is used
        // below.
        assertTrue(before.isFinishing() && language.isFinishing());
        Intent reopened = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        MainActivity after = Robolectric.buildActivity(MainActivity.class, reopened).setup().get();
        // The reopened screen must show the Chinese label on the first tab.
        assertTrue(Screens.visibleTexts(after.findViewById(R.id.tab0)).contains("动态"));
        for (int tab : new int[]{R.id.tab1, R.id.tab2}) {
            after.findViewById(tab).performClick();
            // Idling lets the fragment transaction for the clicked tab run before its texts are
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Fails on any visible text containing three or more consecutive Latin letters, with
            // that text as the message; shorter runs such as a two-letter unit pass.
            for (String text : Screens.visibleTexts(after.getWindow().getDecorView())) assertFalse(text, text.matches(".*[A-Za-z]{3,}.*"));
        }
    }

    @Test
    public void aboutShowsTheCloudsDetailsCallsTheHotlineAndHidesAServerPicker() {
        // Sets the cloud's About details: website, hotline, email, and the names and link checked
        // below.
        TestApp.cloud.setAbout("https://www.example.com", "4008001234", "service@example.com", "evdedor_cam", "@evdedor", "https://weibo.example/evdedor");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView hotline = about.findViewById(R.id.tv_help_line);
        // The details arrive asynchronously, so the test waits for the hotline text to be filled.
        TestApp.waitUntil(() -> "4008001234".equals(hotline.getText().toString()));
        assertEquals("https://www.example.com", ((TextView) about.findViewById(R.id.tv_website)).getText().toString());
        assertEquals(about.getString(R.string.version, "1.0.0"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("evdedor_cam", ((TextView) about.findViewById(R.id.tv_wechat)).getText().toString());
        TextView weibo = about.findViewById(R.id.tv_weibo);
        assertEquals("@evdedor", weibo.getText().toString());
        // Clicking the social link opens its URL from the application context.
        weibo.performClick();
        assertEquals("https://weibo.example/evdedor", shadowOf(TestApp.instance).getNextStartedActivity().getDataString());

        // The click asks for CALL_PHONE; the empty grant array then stands for a request that was
        // interrupted.
        hotline.performClick();
        // an interrupted request places no call
        about.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[0]);
        // Robolectric records the permission request as an ACTION_REQUEST_PERMISSIONS launch; the
        // null that follows shows that the empty result started no call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(TestApp.instance).getNextStartedActivity().getAction());
        assertNull(shadowOf(TestApp.instance).getNextStartedActivity());
        shadowOf(about).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted and the result says so, the call intent dials the hotline
        // through a tel: URI.
        about.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(TestApp.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        about.findViewById(R.id.tv_policy).performClick();
        assertEquals("https://cdn.example/agreement/PrivacyPolicy.html", shadowOf(about).getNextStartedActivity().getStringExtra("extra_web_url"));

        // A long press on the logo opens a password dialog; confirming a matching password opens
        // the server list.
        about.findViewById(R.id.logo).performLongClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) Screens.editText(password.getWindow().getDecorView())).setText("PASSWORD_PLACEHOLDER");
        Screens.withText(password.getWindow().getDecorView(), "确定").performClick();
        Dialog servers = ShadowDialog.getLatestDialog();
        // tap clicks the nearest clickable view holding the label, since the label itself may not
        // take clicks.
        Screens.tap(servers.getWindow().getDecorView(), "测试服务器");
        Screens.withText(servers.getWindow().getDecorView(), "确定").performClick();
        // The choice is stored under C1_BASE_URL in WebConstant_KV, the same key TestApp points at
        // the cloud on start.
        assertEquals("https://test.example", new MMKVHelper(about, "WebConstant_KV").getString("C1_BASE_URL", null));
    }

    @Test
    public void helpAndFeedbackLeadsToHelpRecordsRequestsAndTheCheckUp() {
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        help.findViewById(R.id.help_question).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The help page URL is the fixed question URL with the language code for web pages
        // appended.
        assertEquals(WebConstant.QUESTION_HELP_URL + LanguageManager.getInstance(help).getLanguageForWeb(), page.getStringExtra("extra_web_url"));
        help.findViewById(R.id.sale_service_record).performClick();
        // While signed out, the service records lead to login instead.
        assertEquals(LoginActivity.class.getName(), started(help));
        help.findViewById(R.id.help_checkup).performClick();
        Intent checkup = shadowOf(help).getNextStartedActivity();
        assertEquals(SelectDeviceTypeActivity.class.getName(), checkup.getComponent().getClassName());
        // The check-up opens device-type selection with isAdd false; the default of true in the
        // lookup makes the check meaningful.
        assertFalse(checkup.getBooleanExtra("isAdd", true));

        // help was built before signing in, so the changed targets below show that login state is
        // read at click time.
        signIn();
        help.findViewById(R.id.help_sale_service).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(help));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The camera restarts while driving");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(PHONE);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting posts to the cloud and finishes the screen when done.
        TestApp.waitUntil(feedback::isFinishing);

        help.findViewById(R.id.sale_service_record).performClick();
        assertEquals(IssueActivity.class.getName(), started(help));
        IssueActivity issues = Robolectric.buildActivity(IssueActivity.class).setup().get();
        // The issue list loads from the cloud, so the test waits until the submitted text is
        // shown.
        TestApp.waitUntil(() -> Screens.visibleTexts(issues.getWindow().getDecorView()).contains("The camera restarts while driving"));
    }
}
