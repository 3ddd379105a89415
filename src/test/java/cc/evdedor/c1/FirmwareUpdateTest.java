/*
 * Walks a firmware update from the second tab through to the connected camera. A stored C1 device
 * on 1.0.0 and a cloud release of 1.1.0 make the version manager report a new version, and the tab
 * then shows a dot whose row opens the version screen. On that screen the same progress-bar button
 * is clicked three times, and what it does depends on state. The first click downloads the
 * package. The second, with no camera connected, only shows a toast. The third, after the device
 * is reported connected, uploads and installs. The test ends with the fake camera on 1.1.0 and no
 * new version pending.
 */
package cc.evdedor.c1;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageActivity;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageViewModel;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.ui.MainActivity;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FirmwareUpdateTest {

    @Test
    public void newFirmwareIsOfferedOnTheMeTabDownloadedAndInstalledOnTheConnectedCamera() {
        TestApp.storeDevices(device("C1A0001", "C1", "1.0.0"));
        TestApp.cloud.releaseFirmware("1.1.0", TestApp.cloud.baseUrl() + "/firmware/1.1.0.bin", "Faster start");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitUntil(() -> DeviceVersionManager.getInstance(main).hasNewVersion());
        main.findViewById(R.id.tab2).performClick();
        // The dot view may not exist until the tab's content is built, so it is checked for null
        // before isShown.
        TestApp.waitUntil(() -> main.findViewById(R.id.view_version_dot) != null && main.findViewById(R.id.view_version_dot).isShown());
        main.findViewById(R.id.ll_device_version).performClick();
        // Robolectric only records the started intent, and the version screen is then built from
        // that intent so it receives the same extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceVersionManageActivity.class.getName(), open.getComponent().getClassName());

        DeviceVersionManageActivity manage = Robolectric.buildActivity(DeviceVersionManageActivity.class, open).setup().get();
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Screens.visibleTexts(row).contains(manage.getString(R.string.new_version_title, "C1A0001")));
        assertTrue(Screens.visibleTexts(row).contains(manage.getString(R.string.start_download)));

        row.findViewById(R.id.loadingProgressBar).performClick();
        TestApp.waitUntil(() -> Screens.visibleTexts(list).contains(manage.getString(R.string.install)));
        // The package file saved for the first new version must be 256 * 1024 = 262144 bytes.
        assertEquals(256 * 1024, DeviceVersionManageViewModel.pkgFile(manage, DeviceVersionManager.getInstance(manage).getNewVersions().get(0)).length());

        // Clicked while no device is connected, the button only warns with a toast naming the
        // device's serial.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loadingProgressBar).performClick();
        assertEquals(manage.getString(R.string.connect_device_to_install, "C1A0001"), ShadowToast.getTextOfLatestToast());

        // Once the device is reported connected, the same button uploads and installs the package
        // instead of warning.
        DeviceManager.getInstance().notifyDeviceConnected(manage, device("C1A0001", "C1", "1.0.0"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loadingProgressBar).performClick();
        TestApp.waitUntil(() -> Screens.visibleTexts(list).contains(manage.getString(R.string.upload_finish)));
        assertEquals("1.1.0", TestApp.camera.version());
        // After the install, the manager reports no pending new version.
        assertFalse(DeviceVersionManager.getInstance(manage).hasNewVersion());
    }
}
