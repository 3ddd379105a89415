/*
 * Drives the C2 camera flow through Robolectric activities. connect() walks the device-type picker
 * and the connection guide to get the intent for C2MainActivity. open() builds that activity with
 * the first-run tour already marked shown, then consumes the first screen it launches once the
 * camera has answered. Each test acts on the main screen's views and waits, through
 * TestApp.waitUntil, until the camera held by TestApp or the cloud reflects the change, and url()
 * reports which stream or clip the player was last given.
 */
package cc.evdedor.c1;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.FutureTask;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.guide.GuideManager;
import cc.evdedor.c2.C2MainActivity;
import cc.evdedor.c2.business.adas.ActivateAdasActivity;
import cc.evdedor.c2.business.adas.AdasSettingActivity;
import cc.evdedor.c2.business.adas.SnManager;
import cc.evdedor.c2.business.connection.C2ConnGuideActivity;
import cc.evdedor.c2.business.connection.C2ConnRouter;
import cc.evdedor.c2.business.file.AllFileActivity;
import cc.evdedor.c2.business.setting.SettingActivity;
import cc.evdedor.c2.widget.C2MainVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class C2MainTest {
    /**
     * Live stream of the front camera. The rear stream differs only in its last path segment, and
     * the player comes back to this URL after the last recorded clip or a second switch.
     */
    private static final String FRONT = "rtsp://192.168.1.1/liveRTSP/av4";

    /**
     * Adds the C2 camera as the user does; the intent opening its main screen.
     */
    static Intent connect() {
        // setup() runs create, start and resume, so the C2 button can be clicked at once.
        SelectDeviceTypeActivity select = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        select.findViewById(R.id.btn_c2).performClick();
        // The guide is built from the intent the picker started, so it receives the same extras a
        // real launch would.
        C2ConnGuideActivity guide = Robolectric.buildActivity(C2ConnGuideActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.btn_connect).performClick();
        // Connecting happens off the main thread. Waiting for the guide to finish ensures the
        // main-screen intent has been started before it is read.
        TestApp.waitUntil(guide::isFinishing);
        return shadowOf(guide).getNextStartedActivity();
    }

    /**
     * Opens the main screen past its first-run tour, once the camera's answers have arrived.
     */
    static ActivityController<C2MainActivity> open() {
        // Marking the tour as shown keeps its overlay from covering the controls the tests tap.
        GuideManager.getInstance(TestApp.instance).putC2LDeviceMainGuide(true);
        ActivityController<C2MainActivity> controller = Robolectric.buildActivity(C2MainActivity.class, connect()).setup();
        // Once the camera answers, the screen starts another activity, which is the ADAS
        // activation screen for an uncalibrated camera, as the first test shows. Waiting for it
        // tells the caller those answers have arrived.
        TestApp.waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes that intent, so later checks on started activities see
        // only what the test itself triggers.
        shadowOf(controller.get()).getNextStartedActivity();
        return controller;
    }

    /**
     * Returns the source last set on the main player, which tells a live stream from a recorded
     * clip.
     */
    private static String url(C2MainActivity main) {
        return ((C2MainVideoPlayer) main.findViewById(R.id.videoPlayer)).getUrl();
    }

    @Test
    public void connectingStoresTheCameraAndItsScreenSetsItUpAndShowsTheTour() throws Exception {
        // The UUID is read from the camera's own menu property, so the intent extra, the stored
        // record and the shown id can all be compared with it.
        String uuid = TestApp.c2Camera.property("Camera.menu.UUID");
        // Registering the camera in the cloud supplies the model "C2L" checked in the database and
        // the license serial awaited later.
        TestApp.cloud.registerC2Camera(uuid, "SN00000000000001", "C2L");
        Intent intent = connect();
        assertEquals(C2MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uuid, intent.getStringExtra("uuid"));
        // The DAO query runs on its own thread, and get() blocks until the stored list comes back.
        FutureTask<List<DeviceEntity>> stored = new FutureTask<>(() -> AppDatabase.getInstance(TestApp.instance).deviceDao().getAll());
        new Thread(stored).start();
        assertEquals("C2L", stored.get().stream().filter(d -> d.deviceID.equals(uuid)).findFirst().get().deviceModel);

        C2MainActivity main = Robolectric.buildActivity(C2MainActivity.class, intent).setup().get();
        assertEquals(uuid, ((TextView) main.findViewById(R.id.tvDeviceId)).getText().toString());
        // With the tour not marked shown, this screen's tour is expected to close after five
        // steps.
        assertEquals(5, DeviceMainTest.closeGuide(main));
        // the camera is not calibrated yet
        TestApp.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // A camera that is not calibrated sends the user to ADAS activation first.
        assertEquals(ActivateAdasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.waitUntil(() -> "SN00000000000001".equals(SnManager.get().getLicenseSn()));
        // A non-empty TimeSettings property shows the phone's time was pushed, and the camera
        // clock must then be within 60 000 ms of the phone's.
        TestApp.waitUntil(() -> !TestApp.c2Camera.property("TimeSettings").isEmpty());
        assertTrue(Math.abs(TestApp.c2Camera.clock() - System.currentTimeMillis()) < 60_000);
        // After setup the camera is left out of setting mode.
        assertEquals("exit", TestApp.c2Camera.property("Setting"));
        assertEquals(FRONT, url(main));
        // no loading is left showing
        TestApp.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void reconnectingAStoredCameraRefusesAnotherOne() {
        // as the device tab does for a stored camera
        SelectDeviceTypeActivity screen = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        // The requested id "C2B0009" is not the camera that is reached, so the guide must refuse
        // it.
        C2ConnRouter.startConnGuideForConnectDevice(screen, "C2B0009");
        Intent asked = shadowOf(screen).getNextStartedActivity();
        C2ConnGuideActivity guide = Robolectric.buildActivity(C2ConnGuideActivity.class, asked).setup().get();
        guide.findViewById(R.id.btn_connect).performClick();
        // The refusal is reported by a toast, and the guide stays open.
        TestApp.waitUntil(() -> guide.getString(R.string.c2_connect_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void theTimelinePlaysTheRecordingsClipByClipThenGoesBackToLive() {
        // Each record call returns the new file's name, and the two ten-byte clips give the
        // timeline something to play.
        String first = TestApp.c2Camera.record(0, new byte[10]);
        String second = TestApp.c2Camera.record(0, new byte[10]);
        C2MainActivity main = open().get();
        DeviceVideoTimerView timeline = main.findViewById(R.id.deviceVideoTimerView);
        // Two clips yield three timeline entries here, and waiting for that count means the file
        // list has loaded.
        TestApp.waitUntil(() -> timeline.getTimeLineNum() == 3);

        // Tapping today's tab starts playback at the first clip.
        Screens.tap(main.findViewById(R.id.horizontalScrollTab), main.getString(R.string.video_date_today));
        assertTrue(url(main), url(main).endsWith("/" + first));
        C2MainVideoPlayer player = main.findViewById(R.id.videoPlayer);
        // onAutoCompletion is the player's end-of-clip callback. Calling it directly advances
        // without real playback.
        player.onAutoCompletion();
        assertTrue(url(main).endsWith("/" + second));
        // The selected time moves 20 units per clip: 20 at the second clip, then 40 at the live
        // end.
        assertEquals(20, timeline.getSelectedTime());
        player.onAutoCompletion();
        assertEquals(FRONT, url(main));
        assertEquals(40, timeline.getSelectedTime());

        // dragging the timeline a clip back (20 units of 4 px) plays that clip
        long now = android.os.SystemClock.uptimeMillis();
        // Moving from x 100 to x 180 is 80 px. At 4 px per unit that is 20 units, which takes the
        // selected time from 40 back to 20, the start of the second clip.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 180, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 180, 10, 0));
        assertTrue(url(main), url(main).endsWith("/" + second));
    }

    @Test
    public void theRefreshIconSwitchesToTheRearCameraUnlessItIsUnplugged() {
        C2MainActivity main = open().get();
        View refresh = main.findViewById(R.id.ivRefresh);
        // The first tap loads the rear stream and shows the mirror button, and the second tap
        // returns to the front stream.
        refresh.performClick();
        TestApp.waitUntil(() -> "rtsp://192.168.1.1/liveRTSP/av5".equals(url(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLeftRightMirror).getVisibility());
        refresh.performClick();
        assertEquals(FRONT, url(main));

        // With the rear camera reported unplugged, a tap keeps the front stream and shows a toast
        // asking for the rear camera.
        TestApp.c2Camera.setProperty("Camera.Menu.RearStarus", "OFF");
        refresh.performClick();
        TestApp.waitUntil(() -> main.getString(R.string.insert_rear_camera).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FRONT, url(main));
    }

    @Test
    public void aCameraWithoutRearCameraHidesTheSwitch() {
        // Registering the camera as model "C2L-F" instead of "C2L" is expected to hide the
        // front/rear switch.
        TestApp.cloud.registerC2Camera(TestApp.c2Camera.property("Camera.menu.UUID"), "SN00000000000002", "C2L-F");
        C2MainActivity main = open().get();
        TestApp.waitUntil(() -> main.findViewById(R.id.ivRefresh).getVisibility() == View.GONE);
    }

    @Test
    public void aPhotoAndALockedClipAreMadeOnTheCamera() {
        C2MainActivity main = open().get();
        // The first photo's success dialog is awaited before the second tap, so the two shots do
        // not overlap.
        main.findViewById(R.id.btnTakePhoto).performClick();
        TestApp.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> Screens.withText(d.getWindow().getDecorView(), main.getString(R.string.take_photo_success)) != null));
        main.findViewById(R.id.btnTakePhoto).performClick();
        // Two photos make two files. The recording then adds a third file, and the locked clip
        // made from it is the fourth.
        TestApp.waitUntil(() -> TestApp.c2Camera.fileNames().size() == 2);
        TestApp.c2Camera.record(0, new byte[64]);
        main.findViewById(R.id.btnRecordVideo).performClick();
        TestApp.waitUntil(() -> TestApp.c2Camera.fileNames().size() == 4);
        List<String> names = TestApp.c2Camera.fileNames();
        // Both photos land in the front photo folder and the locked clip in the front event
        // folder. Index 2 is the plain recording.
        assertTrue(names.get(0).startsWith("SD/Photo/F/IMG") && names.get(1).startsWith("SD/Photo/F/IMG"));
        assertTrue(names.get(3).startsWith("SD/Event/F/FILE"));
        // Comparing the parts from the last slash on checks that all four file names differ, so
        // two quick photos did not share a name.
        assertEquals(4, names.stream().map(name -> name.substring(name.lastIndexOf('/'))).distinct().count());
    }

    @Test
    public void withoutACardTheUserIsOfferedToFormatOne() {
        // A zero card size plus SD status "2" is the state in which the screen offers to format a
        // card.
        TestApp.c2Camera.setCardSize(0);
        TestApp.c2Camera.setProperty("Camera.Menu.SDStatus", "2");
        C2MainActivity main = open().get();
        TestApp.waitUntil(() -> DeviceMainTest.dialogShows(main.getString(R.string.sd_card_tip)));
        DeviceMainTest.tapDialog(R.string.format_sd_card);
        // Choosing format sends the command that shows up as the SD property "format".
        TestApp.waitUntil(() -> "format".equals(TestApp.c2Camera.property("SD")));
        TextView tip = main.findViewById(R.id.tvSdCardInfo);
        TestApp.waitUntil(() -> main.getString(R.string.sd_status_tip2).contentEquals(tip.getText()));
    }

    @Test
    public void theEntriesPutTheCameraInSettingModeAndOpenTheirScreens() {
        ActivityController<C2MainActivity> controller = open();
        C2MainActivity main = controller.get();
        // Opening the album puts the camera in setting mode.
        main.findViewById(R.id.btn_device_album).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AllFileActivity.class.getName(), album.getComponent().getClassName());
        // The extra's default of true makes a missing extra fail, and false means this camera has
        // a rear lens.
        assertFalse(album.getBooleanExtra("isNoRear", true));
        TestApp.waitUntil(() -> "enter".equals(TestApp.c2Camera.property("Setting")));
        // the app goes to the background
        controller.pause().stop();
        // Stopping the activity sends the exit command to the camera.
        TestApp.waitUntil(() -> "exit".equals(TestApp.c2Camera.property("Setting")));
        controller.restart().resume();

        main.findViewById(R.id.tv_set).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The ADAS screen opens only after an asynchronous step, so the test waits before reading
        // the started intent.
        main.findViewById(R.id.btn_adas).performClick();
        TestApp.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AdasSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        TestApp.waitUntil(() -> "exit".equals(TestApp.c2Camera.property("Setting")));
        controller.restart().resume();
        // At 2160P30 the ADAS button shows a hint dialog instead. Confirming it opens the general
        // settings and puts the camera back into setting mode.
        TestApp.c2Camera.setProperty("Camera.Menu.VideoRes", "2160P30");
        main.findViewById(R.id.btn_adas).performClick();
        TestApp.waitUntil(() -> DeviceMainTest.dialogShows(main.getString(R.string.high_resolution_hint)));
        DeviceMainTest.tapDialog(R.string.confirm);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.waitUntil(() -> "enter".equals(TestApp.c2Camera.property("Setting")));
    }
}
