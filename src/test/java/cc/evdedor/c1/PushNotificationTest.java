package cc.evdedor.c1;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.push.PushManager;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushNotificationTest {

    private static Intent tapped(String extras) {
        return new Intent().putExtra(PushManager.Companion.getEXTRA_EXTRA(), extras);
    }

    private static Intent nextStarted() {
        return shadowOf(TestApp.instance).getNextStartedActivity();
    }

    @Test
    public void aTopicNotificationOpensTheTopicsPageWhenTheCloudHasIt() {
        TestApp.cloud.addTopic("Winter driving", "http://127.0.0.1/topic/1", "", "tips");
        App.instance.onOpenNotification(tapped("{\"mode\":\"topic\",\"topic_id\":1}"));
        TestApp.waitUntil(() -> shadowOf(TestApp.instance).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("http://127.0.0.1/topic/1", page.getStringExtra("extra_web_url"));
        assertEquals("Winter driving", page.getStringExtra("extra_title"));

        App.instance.onOpenNotification(tapped("{\"mode\":\"topic\",\"topic_id\":7}"));
        TestApp.waitUntil(() -> TestApp.cloud.requestPaths().contains("/api/topic/7"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void aFirmwareNotificationRunsTheDeviceVersionCheck() {
        TestApp.storeDevices(device("A1", "C1", "1.0.0"));
        TestApp.cloud.releaseFirmware("1.2.0", "http://127.0.0.1/fw.bin", "new");
        App.instance.onOpenNotification(tapped("{\"mode\":\"mpkg_update\"}"));
        TestApp.waitUntil(() -> DeviceVersionManager.getInstance(TestApp.instance).hasNewVersion());
    }

    @Test
    public void aPayloadWithoutModeIsIgnored() {
        App.instance.onOpenNotification(tapped("{\"topic_id\":1}"));
        App.instance.onOpenNotification(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertFalse(TestApp.cloud.requestPaths().contains("/api/topic/1"));
    }
}
