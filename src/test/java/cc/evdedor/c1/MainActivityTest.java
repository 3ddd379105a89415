/*
 * Runs the main screen under Robolectric with TestApp and its local cloud server, and checks
 * several things: which tab fragment is shown, the tab text colours, the app-update dialog, the
 * dot on the third tab for device firmware, and the notification-settings prompt. start() builds
 * and sets up a MainActivity, then waits until the cloud has logged both "latest" requests, so
 * checks that depend on those replies run after they were sent. dialogShowing and shown read state
 * that Robolectric and the fragment manager record, and each test gets a fresh app from TestApp.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.deviceNew.display.DeviceDisplayFragment;
import cc.evdedor.c1.deviceNew.display.DeviceDisplayViewModel;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.information.ui.ActiveFragment;
import cc.evdedor.c1.ui.DotTabView;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.user.ui.MyFragment;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainActivityTest {

    /**
     * Builds one MainActivity through create, start and resume, then runs the main looper until
     * the cloud has logged both the app-package and the firmware-release paths; containsAll needs
     * both, in either order.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitUntil(() -> TestApp.cloud.requestPaths().containsAll(java.util.Arrays.asList("/api/pkg/android/latest", "/api/mpk-release/latest")));
        return main;
    }

    /**
     * Finds the TextView under the tab whose text equals the label exactly and reads its current
     * colour; if no view has that label, the null from withText makes this throw
     * NullPointerException.
     */
    private static int tabTextColor(View tab, String label) {
        return ((TextView) Screens.withText(tab, label)).getCurrentTextColor();
    }

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first one still showing
     * whose visible texts include text as a whole string; null means none, which tests use to
     * assert that a dialog is absent.
     */
    static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /**
     * Returns the first non-hidden fragment in the fragment manager's order; this only identifies
     * the tab because the other tab fragments stay added but hidden, as the count of three below
     * shows.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) return fragment;
        }
        return null;
    }

    @Test
    public void opensOnTheDeviceTabWithItsEmptyState() {
        MainActivity main = start();
        // With no stored devices, the device tab opens first, with its empty view visible and its
        // device list hidden.
        assertTrue(shown(main) instanceof DeviceDisplayFragment);
        assertTrue(main.findViewById(R.id.ll_empty).isShown());
        assertFalse(main.findViewById(R.id.ll_devices).isShown());
        assertEquals(ContextCompat.getColor(main, R.color.text_color_dark), tabTextColor(main.findViewById(R.id.tab1), main.getString(R.string.device)));
        // Notifications are left enabled here, so the prompt that the last test expects must not
        // appear.
        assertNull(dialogShowing(main.getString(R.string.noti_not_open_tip)));

        // getNextStartedActivity returns and removes the intent that the click recorded, so each
        // check reads a fresh launch.
        main.findViewById(R.id.btn_add_device).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectDeviceTypeActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isAdd", false));
    }

    @Test
    public void tabButtonsSwitchTabsAndHighlight() {
        // The controller is kept so the activity can be recreated at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int dark = ContextCompat.getColor(main, R.color.text_color_dark);
        int light = ContextCompat.getColor(main, R.color.text_color_light);
        main.findViewById(R.id.tab0).performClick();
        // Tab switches commit fragment transactions asynchronously on the main looper, so the
        // shown fragment is polled rather than read at once.
        TestApp.waitUntil(() -> shown(main) instanceof ActiveFragment);
        assertEquals(dark, tabTextColor(main.findViewById(R.id.tab0), main.getString(R.string.trends)));
        assertEquals(light, tabTextColor(main.findViewById(R.id.tab1), main.getString(R.string.device)));

        main.findViewById(R.id.tab2).performClick();
        TestApp.waitUntil(() -> shown(main) instanceof MyFragment);
        assertEquals(dark, tabTextColor(main.findViewById(R.id.tab2), main.getString(R.string.me)));
        assertEquals(light, tabTextColor(main.findViewById(R.id.tab0), main.getString(R.string.trends)));

        main.findViewById(R.id.tab1).performClick();
        TestApp.waitUntil(() -> shown(main) instanceof DeviceDisplayFragment);
        // Having visited all three tabs, exactly three fragments exist, so returning to a tab
        // reuses its fragment instead of adding another.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        // After recreation, a tab click must still show the matching fragment, and the count stays
        // at three, so no duplicate is added beside the restored ones.
        controller.recreate(); // the tabs go on with the fragments the system restores
        MainActivity restored = controller.get();
        restored.findViewById(R.id.tab0).performClick();
        TestApp.waitUntil(() -> shown(restored) instanceof ActiveFragment);
        assertEquals(3, restored.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aNewerAppPackageIsOfferedAndAnOlderOneIsNot() {
        // A package named 1.0.0, the same version name that the About screen shows for the app,
        // must not raise the update dialog.
        TestApp.cloud.publishAppPackage(1, "1.0.0", "http://127.0.0.1/app-1.apk", "current");
        MainActivity first = start();
        assertNull(dialogShowing(first.getString(R.string.new_app_version, "1.0.0")));

        // The second start() is a new activity in the same process; now the newest package is
        // 1.1.0 at code 2, so the dialog is expected.
        TestApp.cloud.publishAppPackage(2, "1.1.0", "http://127.0.0.1/app-2.apk", "faster album");
        MainActivity main = start();
        String title = main.getString(R.string.new_app_version, "1.1.0");
        // The dialog appears only after the cloud reply reaches the main looper, so the test waits
        // on its title.
        TestApp.waitUntil(() -> dialogShowing(title) != null);
        Dialog dialog = dialogShowing(title);
        Screens.withText(dialog.getWindow().getDecorView(), main.getString(R.string.update)).performClick();
        // Update opens the package URL from the application context, so the intent is read from
        // TestApp.instance rather than the activity.
        Intent browser = shadowOf(TestApp.instance).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app-2.apk", browser.getDataString());
    }

    @Test
    public void theMeTabDotFollowsNewDeviceFirmware() {
        // The stored device is at 1.0.0 and the cloud has releases 1.0.0 and 1.0.10; the dot must
        // appear for the later release.
        TestApp.storeDevices(device("A1", "C1", "1.0.0"));
        TestApp.cloud.releaseFirmware("1.0.0", "http://127.0.0.1/fw-100.bin", "first");
        TestApp.cloud.releaseFirmware("1.0.10", "http://127.0.0.1/fw-1010.bin", "newer");
        MainActivity main = start();
        DotTabView tab2 = main.findViewById(R.id.tab2);
        // The dot is the tab view's second child.
        View dot = tab2.getChildAt(1);
        TestApp.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(DeviceVersionManager.getInstance(main).hasNewVersion());

        // removing the device drops its firmware news, and the dot goes with it
        DeviceDisplayViewModel viewModel = new DeviceDisplayViewModel();
        // A separate view model removes the device; the dot reacting shows that the firmware state
        // is shared through the DeviceVersionManager singleton, not held by the fragment.
        viewModel.deleteLocalDevice(main, Collections.singletonList(device("A1", "C1", "1.0.0")));
        TestApp.waitUntil(() -> dot.getVisibility() == View.GONE);
        assertFalse(DeviceVersionManager.getInstance(main).hasNewVersion());
    }

    @Test
    public void withNotificationsOffTheAppsSettingsAreOffered() {
        NotificationManager notificationManager = (NotificationManager) TestApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow reports notifications as disabled, so start() must show the prompt.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        MainActivity main = start();
        Dialog dialog = dialogShowing(main.getString(R.string.noti_not_open_tip));
        Screens.withText(dialog.getWindow().getDecorView(), main.getString(R.string.go_to_settings)).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Go to settings opens this app's notification settings page, naming the package in
        // EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
