/*
 * Runs the camera's main screen under Robolectric against the camera that TestApp.camera plays, so
 * each click reaches a real socket and the camera's sdcard folder. Every test starts with
 * connectAndOpen, which stores one device, connects through the Wi-Fi guide and builds
 * DeviceMainActivity from the intent the guide started. Each test then calls closeGuide to tap
 * away the tour before pressing the screen's buttons. Tests change the camera's state through
 * TestApp.camera and poll with TestApp.waitUntil for toasts, files, dialogs and started
 * activities. The static field opened keeps the latest controller so a test can pause and resume
 * the screen.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity;
import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;
import cc.evdedor.c1.device.main.DeviceMainActivity;
import cc.evdedor.c1.device.main.PlaybackVideoPlayer;
import cc.evdedor.c1.device.main.RecordVideoActivity2;
import cc.evdedor.c1.device.main.RealtimeVideoPlayer;
import cc.evdedor.c1.device.settings.DeviceSettingOptionActivity;
import cc.evdedor.c1.device.settings.DeviceSettingsActivity;
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.NewDeviceAlbumActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.guide.GuideManager;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceMainTest {

    /**
     * Controller of the activity built by the last connectAndOpen call, which overwrites it; tests
     * use it to drive pause and resume.
     */
    static ActivityController<DeviceMainActivity> opened;

    /**
     * Connects the bound camera as the user does, and opens the main screen the connection leads
     * to.
     */
    static DeviceMainActivity connectAndOpen() {
        // The single stored device is C1A0001, which is the id the other tests expect as the
        // current device.
        TestApp.storeDevices(AppStartTest.device("C1A0001", "C1", "1.0.0"));
        WifiConnectionGuideActivity connect = Robolectric.buildActivity(WifiConnectionGuideActivity.class).setup().get();
        connect.findViewById(R.id.btn_connect).performClick();
        // Waits for the guide to finish and then for the socket to report connected, so the main
        // screen is built only after the connection is up.
        TestApp.waitUntil(connect::isFinishing);
        TestApp.waitUntil(() -> DeviceWebSocketManager.getInstance(connect).isWebSocketConnected());
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // here only once.
        Intent next = shadowOf(connect).getNextStartedActivity();
        assertEquals(DeviceMainActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the live view is already
        // running when the test gets it.
        opened = Robolectric.buildActivity(DeviceMainActivity.class, next).setup();
        return opened.get();
    }

    /**
     * Taps away each step of the first-run tour; returns how many there were.
     */
    static int closeGuide(android.app.Activity main) {
        // Idling first lets any posted tour views attach before the decor's children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int steps = 0;
        // The decor keeps one child for the screen, and each extra child is a tour step laid on
        // top. The loop taps the topmost one until only one is left. For example, four steps give
        // five children, so there are four taps and the method returns 4.
        while (decor.getChildCount() > 1) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            steps++;
        }
        return steps;
    }

    /**
     * Looks only at the latest dialog and is true only if that dialog is still showing and one of
     * its visible texts equals the given string. A dialog behind a newer one is never checked.
     */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Screens.visibleTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * The resource is resolved in the dialog's own context, and the looper is idled so the click
     * handler has run before the caller goes on.
     */
    static void tapDialog(int textRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.tap(dialog.getWindow().getDecorView(), dialog.getContext().getString(textRes));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLiveViewPlaysTakesAPhotoAndRecordsUntilTheUserLeaves() {
        DeviceMainActivity main = connectAndOpen();
        // The tour has four steps on the first opening, and GuideManager then records it as seen.
        assertEquals(4, closeGuide(main));
        assertTrue(GuideManager.getInstance(main).getDeviceMainGuide());
        RealtimeVideoPlayer player = main.findViewById(R.id.videoPlayer);
        assertEquals("rtsp://192.168.42.1/live", player.getUrl());
        assertEquals(RealtimeVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // a volume key unmutes the stream; one started again after a pause is muted again
        IjkMediaPlayer media = (IjkMediaPlayer) player.getGSYVideoManager().getPlayer().getMediaPlayer();
        // The broadcast is delivered on the main looper, so the volume is read only after idling.
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, media.getVolume(), 0f);
        // A pause and a resume restart the stream. The test waits for PLAYING again before it
        // reads the volume, which is then back to 0.
        opened.pause().resume();
        TestApp.waitUntil(() -> player.getCurrentState() == RealtimeVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(0f, media.getVolume(), 0f);

        // The downloaded photo goes to the phone folder returned by FileHelper.deviceMyVpVideoDir,
        // and exactly one jpg is expected there.
        File photos = FileHelper.deviceMyVpVideoDir(main);
        main.findViewById(R.id.btn_take_photo).performClick();
        TestApp.waitUntil(() -> "照片下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photos.listFiles((dir, name) -> name.endsWith(".jpg")).length);

        File clips = new File(TestApp.camera.sdcard(), "auto_video/general_record");
        // The clip count on the camera's card is taken before recording, so one start and one stop
        // must add exactly one file to whatever was there.
        int clipsBefore = clips.list().length;
        View record = main.findViewById(R.id.btn_take_video);
        record.performClick();
        TestApp.waitUntil(() -> TestApp.camera.isRecording());
        TestApp.waitUntil(() -> "开启录像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.visibleTexts(record).contains(main.getString(R.string.stop_video)));
        // The timer reaching 00:02 shows that the record counter ticks while the camera records.
        TestApp.waitUntil(() -> ((TextView) player.findViewById(R.id.tv_record_time)).getText().toString().equals("00:02"));
        record.performClick();
        TestApp.waitUntil(() -> !TestApp.camera.isRecording());
        TestApp.waitUntil(() -> Screens.visibleTexts(record).contains(main.getString(R.string.take_video)));
        assertEquals(clipsBefore + 1, clips.list().length);

        // A second recording is started and left running. Opening the settings then asks for
        // confirmation, and confirming stops the camera before DeviceSettingsActivity starts and
        // hides the timer.
        record.performClick();
        TestApp.waitUntil(() -> Screens.visibleTexts(record).contains(main.getString(R.string.stop_video)));
        main.findViewById(R.id.tv_set).performClick();
        tapDialog(R.string.confirm);
        TestApp.waitUntil(() -> !TestApp.camera.isRecording());
        TestApp.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DeviceSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.findViewById(R.id.tv_record_time).isShown());

        // a live view made again is not told the old answers again
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.btn_playback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_realtime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theMainScreenOpensItsPagesAndTheLiveViewFollowsTheCamera() throws Exception {
        DeviceMainActivity main = connectAndOpen();
        closeGuide(main);
        // Each page starts synchronously on the click, so the started intent is read right after
        // it without waiting.
        main.findViewById(R.id.btn_device_album).performClick();
        assertEquals(NewDeviceAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_adas).performClick();
        assertEquals(AdasSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RealtimeVideoPlayer player = main.findViewById(R.id.videoPlayer);
        // Full screen uses a separate player instance, which getCurrentPlayer returns, with the
        // live controls showing.
        player.getFullscreenButton().performClick();
        RealtimeVideoPlayer full = (RealtimeVideoPlayer) player.getCurrentPlayer();
        assertTrue(full != player && full.findViewById(R.id.layout_realtime_control).isShown());
        // Back leaves full screen and returns to the embedded player instead of finishing the
        // activity.
        main.onBackPressed();
        assertTrue(player.getCurrentPlayer() == player && !main.isFinishing());

        // Picking the first record_voice option sets the record-audio status that DeviceManager
        // reports to 0.
        Intent voice = new Intent(main, DeviceSettingOptionActivity.class).putExtra("name", "record_voice");
        DeviceSettingOptionActivity voiceOptions = Robolectric.buildActivity(DeviceSettingOptionActivity.class, voice).setup().get();
        TestApp.waitUntil(() -> voiceOptions.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 2);
        voiceOptions.<RecyclerView>findViewById(R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.waitUntil(() -> DeviceManager.getInstance().getRecordAudioStatus() == 0);

        // a recording that the camera makes by itself is not the app's to stop
        TestApp.camera.setTimedRecording(true);
        View record = main.findViewById(R.id.btn_take_video);
        TestApp.waitUntil(() -> Screens.visibleTexts(record).contains(main.getString(R.string.stop_video)));
        record.performClick();
        // The toast is checked without waiting because it appears during the click. The camera
        // must still be recording after the looper has run.
        assertEquals("该定时录像不可停止", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.camera.isRecording());
        TestApp.camera.setTimedRecording(false);
        TestApp.waitUntil(() -> Screens.visibleTexts(record).contains(main.getString(R.string.take_video)));

        // Parking monitor is switched on at the camera and the test waits until DeviceManager has
        // learned of it. Only then is a photo refused with a toast.
        TestApp.camera.setParkingMonitor(true);
        TestApp.waitUntil(() -> DeviceManager.getInstance().getParkingMonitorStatus());
        main.findViewById(R.id.btn_take_photo).performClick();
        assertEquals(main.getString(R.string.parking_monitor_cannot_take_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullCardRecordsOnlyOnceTheOldestRecordingsGo() {
        DeviceMainActivity main = connectAndOpen();
        closeGuide(main);
        File recordings = new File(TestApp.camera.sdcard(), "auto_video/general_record");
        // With a full card, a tap on record first shows the force-recording hint and the camera
        // does not record. Recording starts only after the confirm, and by then the general_record
        // folder is empty.
        TestApp.camera.setSdcardFull(true);
        main.findViewById(R.id.btn_take_video).performClick();
        TestApp.waitUntil(() -> dialogShows(main.getString(R.string.force_recording_hint)));
        assertFalse(TestApp.camera.isRecording());
        tapDialog(R.string.confirm);
        TestApp.waitUntil(() -> TestApp.camera.isRecording());
        assertEquals(0, recordings.list().length);

        // A card that fills up again during a recording brings back the same hint, and confirming
        // lets the recording go on.
        TestApp.camera.setSdcardFull(true);
        TestApp.waitUntil(() -> dialogShows(main.getString(R.string.force_recording_hint)));
        tapDialog(R.string.confirm);
        TestApp.waitUntil(() -> "继续录像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.camera.isRecording());
    }

    @Test
    public void leavingFromPlaybackAfterTheCameraDroppedStopsTheRecordingFirst() {
        DeviceMainActivity main = connectAndOpen();
        closeGuide(main);
        main.findViewById(R.id.btn_take_video).performClick();
        TestApp.waitUntil(() -> "开启录像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sockets are closed while the camera records. The test waits until the app sees the
        // drop before it switches to playback.
        TestApp.camera.closeSockets();
        TestApp.waitUntil(() -> !DeviceWebSocketManager.getInstance(main).isWebSocketConnected());
        main.findViewById(R.id.btn_playback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from playback asks for confirmation. Confirming stops the recording on the camera
        // before the activity finishes.
        main.onBackPressed();
        tapDialog(R.string.confirm);
        TestApp.waitUntil(() -> !TestApp.camera.isRecording());
        TestApp.waitUntil(main::isFinishing);
    }

    @Test
    public void anUnformattedCardClosesPlaybackAndIsFormattedOnConfirm() {
        DeviceMainActivity main = connectAndOpen();
        closeGuide(main);
        main.findViewById(R.id.btn_playback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unformatted card during playback shows the info text, disables playback and selects
        // the live view.
        TestApp.camera.setSdcardStatus("unformatted");
        TestApp.waitUntil(() -> main.findViewById(R.id.tv_info).isShown());
        assertEquals(main.getString(R.string.sdcard_unformatted), ((TextView) main.findViewById(R.id.tv_info)).getText().toString());
        assertFalse(main.findViewById(R.id.btn_playback).isEnabled());
        assertTrue(main.findViewById(R.id.btn_realtime).isSelected());

        // Holding TestApp.camera's monitor during the tap makes any camera code that locks the
        // same object wait until this block exits.
        synchronized (TestApp.camera) {
            tapDialog(R.string.confirm); // the camera answers only once the tap has returned
        }
        TestApp.waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitUntil(() -> !main.findViewById(R.id.tv_info).isShown());
        assertTrue(main.findViewById(R.id.btn_playback).isEnabled());
        // Formatting empties the camera's card folder, and the info text is hidden again.
        assertEquals(0, TestApp.camera.sdcard().list().length);
    }

    @Test
    public void playbackPlaysTheCardsRecordingsTakesAScreenshotAndRecordsAClip() {
        DeviceMainActivity main = connectAndOpen();
        closeGuide(main);
        // Dialogs that are showing are counted first, so the test can prove that leaving during
        // loading leaves no new dialog open.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        synchronized (TestApp.camera) { // the list is still loading when the user leaves
            main.findViewById(R.id.btn_playback).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The pause happens inside the lock, so the camera's list answer can arrive only after
            // the screen has been paused.
            opened.pause();
        }
        opened.resume();
        PlaybackVideoPlayer player = main.findViewById(R.id.videoPlayer);
        TestApp.waitUntil(() -> player.getUrl() != null);
        // The card holds one recording, REC_0001.mp4, and playback loads it once the screen is
        // resumed.
        assertEquals(1, player.getVideoSize());
        assertTrue(player.getUrl().endsWith("auto_video/general_record/REC_0001.mp4"));
        assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        main.findViewById(R.id.btn_phone_screenshot).performClick();
        TestApp.waitUntil(() -> main.getString(R.string.screenshot_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, FileHelper.screenshotDir(main).list().length);

        // Screen recording opens RecordVideoActivity2. That activity is built from the started
        // intent, and its finish button saves one file whose name starts with ScreenRecord_.
        main.findViewById(R.id.btn_phone_screen_record).performClick();
        Intent clip = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordVideoActivity2.class.getName(), clip.getComponent().getClassName());
        RecordVideoActivity2 record = Robolectric.buildActivity(RecordVideoActivity2.class, clip).setup().get();
        record.findViewById(R.id.btn_finish).performClick();
        assertEquals(1, FileHelper.screenRecordDir(main).list((dir, name) -> name.startsWith("ScreenRecord_")).length);
    }

    @Test
    public void anUncalibratedCameraAsksForTheLevelCalibrationAfterTheTour() {
        DeviceMainActivity main = connectAndOpen();
        // The test waits until DeviceManager reports that calibration is needed before the tour is
        // closed, because the calibration dialog comes after the tour.
        TestApp.camera.setCalibrated(false);
        TestApp.waitUntil(() -> DeviceManager.getInstance().needsCameraAdjust());
        closeGuide(main);
        tapDialog(R.string.go_to_camera_adjust);
        Intent adjust = shadowOf(main).getNextStartedActivity();
        assertEquals(ImuCalibrationActivity.class.getName(), adjust.getComponent().getClassName());

        ImuCalibrationActivity calibration = Robolectric.buildActivity(ImuCalibrationActivity.class, adjust).setup().get();
        // Finishing the calibration closes the activity and clears DeviceManager's calibration
        // flag.
        calibration.findViewById(R.id.button).performClick();
        TestApp.waitUntil(calibration::isFinishing);
        TestApp.waitUntil(() -> !DeviceManager.getInstance().needsCameraAdjust());
    }
}
