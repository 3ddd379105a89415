/*
 * Covers adding a C1 camera from the device-type picker and reaching a stored one from the main
 * screen's device tab. Both paths go through WifiConnectionGuideActivity. When the camera it
 * reaches is accepted, that camera becomes current, its WebSocket opens, and the device tab shows
 * it as connected. When a deviceId extra names another camera, the guide refuses with a toast and
 * stays open.
 */
package cc.evdedor.c1;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.ui.MainActivity;

import static cc.evdedor.c1.AppStartTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ConnectC1Test {

    @Test
    public void addingAC1StoresItMakesItCurrentAndOpensItsWebSocket() {
        SelectDeviceTypeActivity select = Robolectric.buildActivity(SelectDeviceTypeActivity.class,
                new Intent().putExtra("isAdd", true)).setup().get();
        select.findViewById(R.id.btn_c1).performClick();
        Intent guide = shadowOf(select).getNextStartedActivity();
        assertEquals(WifiConnectionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // A new camera carries no deviceId, so the guide accepts whichever camera it reaches.
        assertNull(guide.getStringExtra("deviceId"));

        WifiConnectionGuideActivity connect = Robolectric.buildActivity(WifiConnectionGuideActivity.class, guide).setup().get();
        connect.findViewById(R.id.btn_connect).performClick();
        TestApp.waitUntil(connect::isFinishing);
        // C1A0001 is the camera reached in these tests, the same id the refusal message below
        // names.
        assertEquals("C1A0001", DeviceManager.getInstance().getCurrentDeviceId());
        TestApp.waitUntil(() -> DeviceWebSocketManager.getInstance(connect).isWebSocketConnected());
        // After this single connection, the camera's uids hold exactly one entry.
        assertEquals(1, TestApp.camera.uids().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String connected = main.getString(R.string.device_connected, "C1A0001");
        // The single-device row shows the connected text once the connection state reaches the
        // main screen.
        TestApp.waitUntil(() -> Screens.visibleTexts(main.findViewById(R.id.ll_single)).contains(connected));
    }

    @Test
    public void aBoundCameraIsReachedFromTheDeviceTabAndAnotherOneIsRefused() {
        // The stored camera C1A0009 is not the one reachable over Wi-Fi, C1A0001.
        TestApp.storeDevices(device("C1A0009", "C1", "1.0.0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitUntil(() -> main.findViewById(R.id.ll_single).isShown());
        main.findViewById(R.id.iv_single_device).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        // Tapping the stored device passes its id to the guide, which makes the guide check the
        // camera it reaches.
        assertEquals("C1A0009", guide.getStringExtra("deviceId"));

        WifiConnectionGuideActivity connect = Robolectric.buildActivity(WifiConnectionGuideActivity.class, guide).setup().get();
        connect.findViewById(R.id.btn_connect).performClick();
        TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This Wi-Fi belongs to camera C1A0001, not C1A0009", ShadowToast.getTextOfLatestToast());
        assertFalse(connect.isFinishing());
        // No device becomes current after a refusal.
        assertNull(DeviceManager.getInstance().getCurrentDeviceId());
    }
}
