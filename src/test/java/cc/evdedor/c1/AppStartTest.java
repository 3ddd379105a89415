/*
 * Checks a first start with no stored consent. The UMHelper pre-init must be logged, while the
 * full UMHelper init, the CrashReport init and the push configuration must not be. The preload
 * requests must still reach the configured cloud. The two static helpers are also used by
 * AppStartAfterConsentTest.
 */
package cc.evdedor.c1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cc.evdedor.c1.device.data.DeviceEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStartTest {

    /**
     * Searches every message logged under the tag and passes if any message contains the text as a
     * substring.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Builds a DeviceEntity with only its id, model and version set; callers pass null for a
     * device without a version.
     */
    static DeviceEntity device(String id, String model, String version) {
        DeviceEntity device = new DeviceEntity();
        device.deviceID = id;
        device.deviceModel = model;
        device.version = version;
        return device;
    }

    @Test
    public void firstStartWaitsForConsent() {
        assertEquals(TestApp.cloud.baseUrl(), WebConstant.C1_BASE_URL);
        assertTrue(logged("UMHelper", "umengPreInit"));
        assertTrue(!logged("UMHelper", "umengInit ") && !logged("CrashReport", "init") && !logged("PushManager", "configPush"));
        // the preload tasks run once the app has started, against the configured cloud
        TestApp.waitUntil(() -> TestApp.cloud.requestPaths().contains("/api/about"));
    }
}
