/*
 * Checks how opened notifications are routed. PushManager.openNotification takes a JSON extras
 * string whose "mode" selects the action: a topic with a known id is fetched and opens WebActivity
 * in a new task with its URL and title, while an unknown id is only requested. Extras with no
 * mode, and App.onOpenNotification with null or an unrelated intent, start nothing. The
 * mpkg_update mode triggers a firmware check against the stored devices, and consentGiven stores
 * before App.onCreate that no consent prompt is needed.
 */
package cc.evdedor.c1;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.push.PushManager;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushNotificationTest {

    private static void open(String extras) {
        PushManager.Companion.getInstance(TestApp.instance).openNotification(extras);
    }

    private static Intent nextStarted() {
        return shadowOf(TestApp.instance).getNextStartedActivity();
    }

    @BeforeClass
    public static void consentGiven() {
        // beforeCreate runs inside TestApp.onCreate before App.onCreate, so the prompt flag is
        // already stored when the app starts.
        TestApp.beforeCreate = app -> PromptHelper.saveNeedPrompt(app, false);
    }

    @Test
    public void anOpenedNotificationIsHandledByItsMode() {
        TestApp.cloud.addTopic("Winter driving", "http://127.0.0.1/topic/1", "", "tips");
        open("{\"mode\":\"topic\",\"topic_id\":1}");
        // peekNextStartedActivity waits without consuming the intent, which nextStarted then
        // reads.
        TestApp.waitUntil(() -> shadowOf(TestApp.instance).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("http://127.0.0.1/topic/1", page.getStringExtra("extra_web_url"));
        assertEquals("Winter driving", page.getStringExtra("extra_title"));

        open("{\"mode\":\"topic\",\"topic_id\":7}");
        // Topic 7 was never added, so the wait is only for the request to be made.
        TestApp.waitUntil(() -> TestApp.cloud.requestPaths().contains("/api/topic/7"));
        open("{\"topic_id\":1}");
        App.instance.onOpenNotification(null);
        App.instance.onOpenNotification(new Intent().putExtra("other", "1"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Nothing was started for the unknown topic, the extras without a mode, the null intent,
        // or the unrelated intent.
        assertNull(nextStarted());
        // Topic 1 was requested exactly once, so the open without a mode made no request.
        assertEquals(1, TestApp.cloud.requestPaths().stream().filter("/api/topic/1"::equals).count());

        TestApp.storeDevices(device("A1", "C1", "1.0.0"));
        TestApp.cloud.releaseFirmware("1.2.0", "http://127.0.0.1/fw.bin", "new");
        open("{\"mode\":\"mpkg_update\"}");
        // With a device stored at 1.0.0 and release 1.2.0 published, the firmware check must set
        // the new-version flag.
        TestApp.waitUntil(() -> DeviceVersionManager.getInstance(TestApp.instance).hasNewVersion());
    }
}
