/*
 * Checks that upgrade logs reach the cloud. A log file from an earlier connection is written
 * before the app is created, then uploaded at start and deleted. After a firmware upload to the
 * connected camera, that camera's own upgrade log is requested and sent. The hook is set in
 * @BeforeClass so it is in place before TestApp creates the application.
 */
package cc.evdedor.c1;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Map;

import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.log.DeviceLogManager;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageViewModel;
import cc.evdedor.c1.setting.bean.DeviceUpdate;
import cc.evdedor.stub.CloudServer;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceLogsTest {

    @BeforeClass
    public static void logsKeptFromAnEarlierConnection() {
        // The hook receives the app, so it can write under the app's files directory before
        // start-up code reads device_logs.
        TestApp.beforeCreate = app -> {
            File dir = new File(app.getFilesDir(), "device_logs");
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, "C1A0007.json"))) {
                out.write("{\"deviceId\":\"C1A0007\",\"logs\":[{\"time\":1,\"fromVersion\":\"0.9.0\",\"toVersion\":\"1.0.0\",\"result\":\"ok\"}]}");
            } catch (Exception e) {
                // A failed write is rethrown as an AssertionError, so the setup fails instead of
                // running the tests without the log.
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void keptLogsGoUpAtStartAndTheConnectedCamerasLogsFollow() throws Exception {
        TestApp.waitUntil(() -> TestApp.cloud.deviceLogs("C1A0007").size() == 1);
        // The kept file is deleted once uploaded, so it is not sent twice.
        TestApp.waitUntil(() -> !new File(TestApp.instance.getFilesDir(), "device_logs/C1A0007.json").exists());

        DeviceUpdate update = new DeviceUpdate();
        update.deviceId = "C1A0001";
        update.newVersion = "1.1.0";
        // pkgFile gives the path where the view model looks for the package. Writing the cloud's
        // 1.1.0 package there lets upload run without a download step.
        File pkg = DeviceVersionManageViewModel.pkgFile(TestApp.instance, update);
        try (FileOutputStream out = new FileOutputStream(pkg)) {
            CloudServer.firmwarePackage("1.1.0").writeTo(out);
        }
        new DeviceVersionManageViewModel().upload(TestApp.instance, update);
        // The camera reports 1.1.0 once the upload has been applied.
        TestApp.waitUntil(() -> "1.1.0".equals(TestApp.camera.version()));

        // The camera is reported connected at its new version before its logs are requested.
        DeviceManager.getInstance().notifyDeviceConnected(TestApp.instance, device("C1A0001", "C1", "1.1.0"));
        DeviceLogManager.getInstance().requestDeviceUpgradeLogsAndUpload(TestApp.instance);
        TestApp.waitUntil(() -> TestApp.cloud.deviceLogs("C1A0001").size() == 1);
        // The uploaded log entry must record toVersion 1.1.0.
        assertEquals("1.1.0", ((Map<?, ?>) TestApp.cloud.deviceLogs("C1A0001").get(0)).get("toVersion"));
    }
}
