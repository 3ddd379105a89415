/*
 * Signs in through each login screen against the fake cloud in TestApp: SMS code, password, the
 * auth-login screen, the com.tencent.mm path that first binds a phone, and a password reset. The
 * SMS flows share requestCode, which types the phone number, requests a code and reads back the
 * code the fake cloud recorded for that number. Success is taken as the screen finishing. After
 * that, UserManager holds the phone, the profile and the login way, asserted as 2 for SMS code, 1
 * for password and 3 for the com.tencent.mm login.
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.user.ui.AuthLoginActivity;
import cc.evdedor.c1.user.ui.BindPhoneActivity;
import cc.evdedor.c1.user.ui.ForgetPwdActivity;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.c1.user.ui.PwdLoginActivity;
import cc.evdedor.c1.user.util.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginTest {
    private static final String PHONE = "13800138000";

    /**
     * A PasswordEditText holds its field inside, so the text goes to its inner EditText. Any other
     * view at that id is cast to EditText and throws ClassCastException if it is not one.
     */
    private static void type(Activity activity, int id, String text) {
        Object view = activity.findViewById(id);
        EditText editText = view instanceof PasswordEditText ? ((PasswordEditText) view).getEditText() : (EditText) view;
        editText.setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Waits until the fake cloud has a code recorded for PHONE, then reads it once more to return
     * it.
     */
    private static String requestCode(Activity activity) {
        type(activity, R.id.et_phone, PHONE);
        tap(activity, R.id.btn_get_auth);
        TestApp.waitUntil(() -> TestApp.cloud.authCodeSentTo(PHONE) != null);
        return TestApp.cloud.authCodeSentTo(PHONE);
    }

    @Test
    public void smsCodeLoginNeedsTheAgreementAndShowsTheServersRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = requestCode(login);
        TextView countdown = login.findViewById(R.id.tv_auth_code_info);
        TestApp.waitUntil(countdown::isShown);
        // Only a ten-character prefix of the formatted 60-second countdown has to match the text
        // the view shows.
        assertTrue(countdown.getText().toString().startsWith(login.getString(R.string.auth_code_countdown, 60).substring(0, 10)));
        assertFalse(login.findViewById(R.id.btn_get_auth).isEnabled());

        // Picks a code that cannot be the real one: 111111 if the server sent 000000, otherwise
        // 000000.
        type(login, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(login, R.id.btn_login);
        // With the agreement box unchecked, the login click only shows a toast naming the user
        // protocol and the privacy policy.
        assertEquals(login.getString(R.string.agree_protocol_hint, login.getString(R.string.user_protocol), login.getString(R.string.privacy_policy)), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        tap(login, R.id.btn_login);
        // Once the agreement is checked, the wrong code reaches the server, and its refusal text
        // appears as the toast.
        TestApp.waitUntil(() -> "wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_code, code);
        tap(login, R.id.btn_login);
        TestApp.waitUntil(login::isFinishing);
        assertEquals(PHONE, UserManager.getInstance(login).getUserPhone());
        // Login way 2 marks an SMS-code login.
        assertEquals(2, UserManager.getInstance(login).getLoginWay());
    }

    @Test
    public void passwordLoginInBothScreens() {
        TestApp.cloud.addUser(PHONE, "secret1", "Li");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching the login way shows the password field.
        tap(login, R.id.tv_change_login_way);
        assertTrue(login.findViewById(R.id.et_pwd).isShown());
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "secret1");
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        tap(login, R.id.btn_login);
        TestApp.waitUntil(login::isFinishing);
        assertEquals("Li", UserManager.getInstance(login).getUserProfile().nickname);
        assertEquals(1, UserManager.getInstance(login).getLoginWay());

        // On PwdLoginActivity, the phone and password alone finish the screen, with no agreement
        // box ticked.
        PwdLoginActivity pwdLogin = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        type(pwdLogin, R.id.et_phone, PHONE);
        type(pwdLogin, R.id.et_pwd, "secret1");
        tap(pwdLogin, R.id.btn_login);
        TestApp.waitUntil(pwdLogin::isFinishing);
    }

    @Test
    public void authLoginScreenSignsInBySmsCode() {
        AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
        type(login, R.id.et_code, requestCode(login));
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        tap(login, R.id.btn_login);
        TestApp.waitUntil(login::isFinishing);
        // the profile is fetched once the login answer is in
        TestApp.waitUntil(() -> UserManager.getInstance(login).isLogin());
    }

    @Test
    public void wechatLoginWithoutAPhoneBindsOneThenSignsIn() {
        // Installing a package named com.tencent.mm makes its login button usable. With no phone
        // bound, the login finishes and opens BindPhoneActivity with the account's openid as an
        // extra.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.firstInstallTime = 1;
        shadowOf(TestApp.instance.getPackageManager()).installPackage(wechat);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.iv_wechat_login);
        TestApp.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(login.isFinishing());

        BindPhoneActivity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(bindPhone, R.id.et_code, requestCode(bindPhone));
        tap(bindPhone, R.id.btn_confirm);
        TestApp.waitUntil(bindPhone::isFinishing);
        // Binding stores the openid from the intent on the user with that phone.
        assertEquals(bind.getStringExtra("openid"), TestApp.cloud.userByPhone(PHONE).get("openid"));

        // A second login with the same account now finishes directly, with login way 3.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again, R.id.iv_wechat_login);
        TestApp.waitUntil(again::isFinishing);
        assertEquals(3, UserManager.getInstance(again).getLoginWay());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        TestApp.cloud.addUser(PHONE, "old-secret", "Li");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_code, requestCode(forget));
        type(forget, R.id.et_pwd, "new-secret");
        tap(forget, R.id.btn_confirm);
        TestApp.waitUntil(forget::isFinishing);
        // The fake cloud must now hold the new password for the phone.
        assertEquals("new-secret", TestApp.cloud.userByPhone(PHONE).get("password"));
    }
}
