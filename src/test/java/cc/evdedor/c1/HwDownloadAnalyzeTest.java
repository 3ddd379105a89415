package cc.evdedor.c1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cc.evdedor.c1.deviceNew.version.HwDownloadAnalyzeActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HwDownloadAnalyzeTest {
    /**
     * This is the path requested from the cloud, and the saved file takes its last segment as its
     * name.
     */
    private static final String PATH = "/oss/mpk-release/download/407/0abd84e5e523743985fcd8f6e159ec4b.mpkg.tar";

    @Test
    public void theLookupAndBothDownloadsReachThePackageServerTheSettingNames() {
        TestApp.cloud.releaseFirmware("1.2.0", "https://update-test.example" + PATH, "test package");
        MMKVHelper settings = new MMKVHelper(TestApp.instance, "WebConstant_KV");
        settings.putString("DOWNLOAD_HOST_update-test.example", TestApp.cloud.baseUrl());
        settings.putString("DOWNLOAD_HOST_203.0.113.10", TestApp.cloud.baseUrl());
        HwDownloadAnalyzeActivity screen = Robolectric.buildActivity(HwDownloadAnalyzeActivity.class).setup().get();
        File pkg = new File(FileHelper.devicePkgDir(screen), "0abd84e5e523743985fcd8f6e159ec4b.mpkg.tar");

        screen.findViewById(R.id.btn_download).performClick();
        TestApp.waitUntil(() -> pkg.length() == 256 * 1024);
        // The file is deleted between the two clicks, so the second wait needs a fresh download,
        // and the cloud must then have logged the path exactly twice.
        pkg.delete();
        screen.findViewById(R.id.btn_ip_download).performClick();
        TestApp.waitUntil(() -> pkg.length() == 256 * 1024);
        assertEquals(2, TestApp.cloud.requestPaths().stream().filter(PATH::equals).count());

        screen.findViewById(R.id.btn_dns).performClick();
        // The DNS button's answer is read from its log line, where the lookup resolves to
        // 127.0.0.1.
        TestApp.waitUntil(() -> AppStartTest.logged("HwDownloadAnalyzeActivity", "getDns:[/127.0.0.1]"));
    }
}
