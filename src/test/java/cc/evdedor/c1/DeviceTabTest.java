/*
 * Tests the device tab of MainActivity against devices stored in the Room database and the socket
 * that TestApp.camera serves. main() builds a fresh activity and waits for the load to end, shown
 * by either the device list or the empty layout. storedDevices reads the row count from the
 * database, so deletions are checked at their source as well as on screen. Tests cover the single
 * and list layouts, state pushed over the socket, deletion and the socket test screen.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.net.TestDeviceWebSocketActivity;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.WebActivity;

import static cc.evdedor.c1.AppStartTest.device;
import static cc.evdedor.c1.MainActivityTest.dialogShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceTabTest {

    /**
     * Each call builds a new activity. Waiting for either layout means the stored devices have
     * been loaded, whether there are some or none.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitUntil(() -> main.findViewById(R.id.ll_devices).isShown() || main.findViewById(R.id.ll_empty).isShown());
        return main;
    }

    /**
     * The query runs on its own thread and is joined, because Room rejects queries on the main
     * thread by default. The one-element array carries the count out of the lambda, and an
     * interrupt is turned into AssertionError.
     */
    private static int storedDevices() {
        int[] count = new int[1];
        Thread thread = new Thread(() -> count[0] = AppDatabase.getInstance(TestApp.instance).deviceDao().getAll().size());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return count[0];
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void oneDeviceShowsTheSingleLayoutAndSeveralTheList() {
        // One device gives the single layout with the list hidden, and its status text says not
        // connected, formatted with the id C1A0001.
        TestApp.storeDevices(device("C1A0001", "C1", "1.0.0"));
        MainActivity one = main();
        TestApp.waitUntil(() -> one.findViewById(R.id.ll_single).isShown());
        assertFalse(one.findViewById(R.id.rv).isShown());
        assertEquals(one.getString(R.string.device_not_connect, "C1A0001"), text(one, R.id.tv_device_status));

        // After a second device is stored, a new activity shows the list layout with two rows.
        TestApp.storeDevices(device("C2B0002", "C2L", null));
        MainActivity several = main();
        RecyclerView list = several.findViewById(R.id.rv);
        TestApp.waitUntil(list::isShown);
        assertEquals(2, list.getAdapter().getItemCount());

        // The learn-more link opens WebActivity with the page address in the extra_web_url extra.
        several.findViewById(R.id.tv_device_learn_more).performClick();
        Intent page = shadowOf(several).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://learn-more.example", page.getStringExtra("extra_web_url"));
    }

    @Test
    public void theWebSocketAndTheCamerasMessagesReachTheDeviceTab() {
        TestApp.storeDevices(device("C1A0001", "C1", "1.0.0"), device("C1A0002", "C1", "1.0.0"));
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.rv);
        // The socket is connected before notifyDeviceConnected marks C1A0001 as connected. The row
        // then shows the connected text and DeviceManager reports C1A0001 as current.
        DeviceWebSocketManager.getInstance(main).connect();
        TestApp.waitUntil(() -> DeviceWebSocketManager.getInstance(main).isWebSocketConnected());
        DeviceManager.getInstance().notifyDeviceConnected(main, device("C1A0001", "C1", "1.0.0"));
        String connected = main.getString(R.string.device_info_connect_device, "C1A0001");
        TestApp.waitUntil(() -> Screens.visibleTexts(list).contains(connected));
        assertEquals("C1A0001", DeviceManager.getInstance().getCurrentDeviceId());
        // Entering edit mode and cancelling it must leave the connected text on its row.
        main.findViewById(R.id.iv_title_edit).performClick();
        main.findViewById(R.id.tv_title_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.visibleTexts(list).contains(connected));
        TestApp.waitUntil(() -> "ok".equals(DeviceManager.getInstance().getSdcardStatus()));

        // A card status change on the camera reaches DeviceManager over the socket.
        TestApp.camera.setSdcardStatus("need_format");
        TestApp.waitUntil(() -> "need_format".equals(DeviceManager.getInstance().getSdcardStatus()));
        TestApp.camera.setScreenOn(false);
        TestApp.waitUntil(() -> dialogShowing(main.getString(R.string.screen_error_tip)) != null);
        dialogShowing(main.getString(R.string.screen_error_tip)).cancel(); // the back key; a later fault is shown again
        // Turning the screen on and off again after the cancelled dialog must bring up a new error
        // dialog.
        TestApp.camera.setScreenOn(true);
        TestApp.camera.setScreenOn(false);
        TestApp.waitUntil(() -> dialogShowing(main.getString(R.string.screen_error_tip)) != null);

        // The test method declares no exceptions, so a failed stop is turned into AssertionError.
        // Once the socket drops, the connected text must go away.
        try {
            TestApp.camera.stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        TestApp.waitUntil(() -> !DeviceWebSocketManager.getInstance(main).isWebSocketConnected());
        TestApp.waitUntil(() -> !Screens.visibleTexts(list).contains(connected));
    }

    @Test
    public void devicesAreDeletedFromTheListAndTheDatabase() {
        // Three devices give the list layout. Edit mode shows the delete bar, and delete stays
        // disabled until a row is selected.
        TestApp.storeDevices(device("C1A0001", "C1", "1.0.0"), device("C1A0002", "C1", "1.0.0"), device("C1A0003", "C1", "1.0.0"));
        MainActivity main = main();
        main.findViewById(R.id.iv_title_edit).performClick();
        assertTrue(main.findViewById(R.id.rl_delete).isShown());
        assertFalse(main.findViewById(R.id.btn_delete).isEnabled());
        RecyclerView list = main.findViewById(R.id.rv);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(main.findViewById(R.id.btn_delete).isEnabled());
        // Deleting the selected row leaves two devices, both in the database and in the adapter.
        main.findViewById(R.id.btn_delete).performClick();
        TestApp.waitUntil(() -> storedDevices() == 2);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        main.findViewById(R.id.iv_title_edit).performClick();
        // Select-all checks every row, so delete empties the database and the empty layout is
        // shown.
        main.findViewById(R.id.checkbox_all).performClick();
        assertTrue(((CheckBox) main.findViewById(R.id.checkbox_all)).isChecked());
        main.findViewById(R.id.btn_delete).performClick();
        TestApp.waitUntil(() -> storedDevices() == 0);
        TestApp.waitUntil(() -> main.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void aSingleDeviceIsDeletedAfterConfirming() {
        // With a single device, edit mode asks for confirmation at once, and confirming deletes it
        // and shows the empty layout.
        TestApp.storeDevices(device("C1A0001", "C1", "1.0.0"));
        MainActivity main = main();
        main.findViewById(R.id.iv_title_edit).performClick();
        Dialog confirm = dialogShowing(main.getString(R.string.ensure_delete_devices));
        Screens.withText(confirm.getWindow().getDecorView(), main.getString(R.string.confirm)).performClick();
        TestApp.waitUntil(() -> storedDevices() == 0);
        assertTrue(main.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void theTestScreenConnectsTheWebSocket() {
        TestDeviceWebSocketActivity test = Robolectric.buildActivity(TestDeviceWebSocketActivity.class).setup().get();
        // The test screen's button opens exactly one socket to the camera, which sees one uid, and
        // the manager then reports connected.
        test.findViewById(R.id.btn_connect_device_ws).performClick();
        TestApp.waitUntil(() -> TestApp.camera.openSockets() == 1);
        assertTrue(TestApp.camera.uids().size() == 1);
        TestApp.waitUntil(() -> DeviceWebSocketManager.getInstance(test).isWebSocketConnected());
    }
}
