/*
 * Simulates a later start, after the consent prompt has been answered. Before the application is
 * created, the prompt flag is cleared, a user with id 42 and devices A1 and B2 are stored, and the
 * cloud learns a C2 camera B2 with its serial. The test expects logs for the SDK and push setup,
 * an alias built from the user id, tags built from both device ids, and B2's serial as the licence
 * serial.
 */
package cc.evdedor.c1;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c2.business.adas.SnManager;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.util.UserManager;

import static cc.evdedor.c1.AppStartTest.device;
import static cc.evdedor.c1.AppStartTest.logged;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStartAfterConsentTest {

    @BeforeClass
    public static void storedState() {
        TestApp.beforeCreate = app -> {
            PromptHelper.saveNeedPrompt(app, false);
            UserProfile profile = new UserProfile();
            profile.id = 42;
            UserManager.getInstance(app).saveUserProfile(profile);
            TestApp.instance = (TestApp) app;
            TestApp.storeDevices(device("A1", "C1", "1.0.0"), device("B2", "C2L", null));
            TestApp.cloud.registerC2Camera("B2", "SN000000000000B2", "C2L");
        };
    }

    @Test
    public void laterStartInitsSdksAndPushFromStoredUserAndDevices() {
        assertTrue(logged("UMHelper", "umengInit "));
        assertTrue(logged("CrashReport", "init"));
        assertTrue(logged("PushManager", "configPush"));
        assertTrue(logged("PushManager", "alias uid_42"));
        // The order of the two tags is not fixed, so either order passes.
        TestApp.waitUntil(() -> logged("PushManager", "tags [c1_A1, c1_B2]") || logged("PushManager", "tags [c1_B2, c1_A1]"));
        // The serial comes from the cloud after start, so it is awaited rather than asserted
        // directly.
        TestApp.waitUntil(() -> "SN000000000000B2".equals(SnManager.get().getLicenseSn()));
    }
}
