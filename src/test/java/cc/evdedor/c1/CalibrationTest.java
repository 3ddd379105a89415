/*
 * Walks the C1 calibration screens. In the first test, a first connection to an uncalibrated
 * camera leads to the calibration guide, then camera alignment, then back to the guide and on to
 * the main screen. The second test runs the lane calibration and checks the angles sent to the
 * camera. Taps that make the camera answer are done while holding the camera's monitor, so its
 * reply waits until performClick has returned.
 */
package cc.evdedor.c1;

import android.content.Intent;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationActivity;
import cc.evdedor.c1.device.calibration.CalibrationGuideActivity;
import cc.evdedor.c1.device.calibration.CameraCalibrationActivity;
import cc.evdedor.c1.device.main.CalibrationVideoPlayer;
import cc.evdedor.c1.device.main.DeviceMainActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CalibrationTest {

    private static String startedClass(android.app.Activity activity) {
        // getNextStartedActivity consumes the intent, so two calls in a row return different ones.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFirstConnectionLeadsThroughTheCameraAlignmentToTheMainScreen() {
        // An uncalibrated camera is what makes the connection guide lead to calibration instead of
        // the main screen.
        TestApp.camera.setCalibrated(false);
        WifiConnectionGuideActivity connect = Robolectric.buildActivity(WifiConnectionGuideActivity.class).setup().get();
        connect.findViewById(R.id.btn_connect).performClick();
        TestApp.waitUntil(connect::isFinishing);
        Intent guideIntent = shadowOf(connect).getNextStartedActivity();
        assertEquals(CalibrationGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        ActivityController<CalibrationGuideActivity> guide = Robolectric.buildActivity(CalibrationGuideActivity.class, guideIntent).setup();

        Screens.tap(guide.get().getWindow().getDecorView(), guide.get().getString(R.string.camera_calibration));
        Intent alignIntent = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(CameraCalibrationActivity.class.getName(), alignIntent.getComponent().getClassName());
        CameraCalibrationActivity align = Robolectric.buildActivity(CameraCalibrationActivity.class, alignIntent).setup().get();
        synchronized (TestApp.camera) {
            align.findViewById(R.id.doneButton).performClick(); // the camera answers only once the tap has returned
        }
        TestApp.waitUntil(() -> shadowOf(align).peekNextStartedActivity() != null);
        assertEquals(CalibrationGuideActivity.class.getName(), startedClass(align));
        // needsCameraAdjust turning false shows that the app recorded the finished alignment.
        TestApp.waitUntil(() -> !DeviceManager.getInstance().needsCameraAdjust());

        // Sending the guide a new intent, as coming back to it does, makes it move on to the main
        // screen and finish, since alignment is done.
        guide.newIntent(new Intent(guide.get(), CalibrationGuideActivity.class));
        assertEquals(DeviceMainActivity.class.getName(), startedClass(guide.get()));
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void theLaneCalibrationSendsTheAnglesOfTheLanesVanishingPoint() {
        ActivityController<CalibrationGuideActivity> guide = Robolectric.buildActivity(CalibrationGuideActivity.class).setup();
        Screens.tap(guide.get().getWindow().getDecorView(), guide.get().getString(R.string.advanced_calibration));
        ActivityController<AdvancedCalibrationActivity> lanesController = Robolectric.buildActivity(AdvancedCalibrationActivity.class,
                shadowOf(guide.get()).getNextStartedActivity()).setup();
        AdvancedCalibrationActivity lanes = lanesController.get();
        lanesController.pause().resume(); // the live picture comes back after a pause
        CalibrationVideoPlayer preview = lanes.findViewById(R.id.videoPlayer);
        // Waits until the preview is playing again after the resume.
        TestApp.waitUntil(() -> preview.getCurrentState() == CalibrationVideoPlayer.CURRENT_STATE_PLAYING);
        lanes.findViewById(R.id.help).performClick();
        VideoView help = ShadowDialog.getLatestDialog().findViewById(R.id.videoView);
        // The help dialog plays the raw calibration video through its android.resource URI, and
        // the next line checks that the resource opens.
        assertEquals("android.resource://cc.evdedor.c1/" + R.raw.horizontal_calibration, shadowOf(help).getVideoURIString());
        assertTrue(lanes.getResources().openRawResource(R.raw.horizontal_calibration) != null);
        // The help dialog is dismissed so the calibration button can be tapped.
        ShadowDialog.getLatestDialog().dismiss();
        Button button = lanes.findViewById(R.id.button);
        synchronized (TestApp.camera) {
            button.performClick(); // the base calibration's answer comes only once the tap has returned
        }
        // The button text changing to "done" marks the base calibration as finished, and the
        // second tap sends the lane result.
        TestApp.waitUntil(() -> lanes.getString(R.string.done).contentEquals(button.getText()));
        synchronized (TestApp.camera) {
            button.performClick();
        }
        // Waits for the success toast before reading the angles the camera received.
        TestApp.waitUntil(() -> "画面调校成功".equals(ShadowToast.getTextOfLatestToast()));
        float[] angles = TestApp.camera.advancedCalibration();
        // The second angle must be within 0.01 of zero, and the first strictly between 0 and 10.
        assertEquals(0f, angles[1], 0.01f);
        assertTrue(angles[0] > 0 && angles[0] < 10);
        assertEquals(CalibrationGuideActivity.class.getName(), startedClass(lanes));

        // The skip menu item finishes the guide.
        shadowOf(guide.get()).clickMenuItem(R.id.skip);
        assertTrue(guide.get().isFinishing());
    }
}
