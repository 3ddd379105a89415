/*
 * Walks the C2 ADAS setup and settings against TestApp's C2 camera, whose properties hold Base64
 * text. The first test goes from ActivateAdasActivity through ImuCalibrationActivity, car type and
 * AdjustActivity, with every step started with isAdd true. It checks the calibration state, the
 * width and edge distances written to ADAS.config, and that the settings screen reads the
 * placement back. The second test drops the width line from the config, checks the defaults the
 * settings screen shows, opens the FCW help and sends a custom low FCW level.
 */
package cc.evdedor.c1;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import cc.evdedor.c1.device.AdjustView;
import cc.evdedor.c1.guide.GuideManager;
import cc.evdedor.c2.business.adas.ActivateAdasActivity;
import cc.evdedor.c2.business.adas.AdasCarTypeActivity;
import cc.evdedor.c2.business.adas.AdasSettingActivity;
import cc.evdedor.c2.business.adas.AdjustActivity;
import cc.evdedor.c2.business.adas.ImuCalibrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class C2AdasSetupTest {

    /**
     * Waits until the screen has started its next step, then takes that intent. It requires both
     * the expected class and isAdd true.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        TestApp.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isAdd", false));
        return intent;
    }

    @Test
    public void settingUpAdasCalibratesThenStoresTheCarAndTheCamerasPlace() {
        ActivateAdasActivity activate = Robolectric.buildActivity(ActivateAdasActivity.class).setup().get();
        activate.findViewById(R.id.nextStepBtn).performClick();

        ImuCalibrationActivity level = Robolectric.buildActivity(ImuCalibrationActivity.class, next(activate, ImuCalibrationActivity.class)).setup().get();
        // The calibration screen shows a dialog when it starts, and that dialog is dismissed
        // first.
        ShadowDialog.getLatestDialog().dismiss();
        level.findViewById(R.id.button).performClick();
        Intent carTypeIntent = next(level, AdasCarTypeActivity.class);
        // ADAS.Adjust is Base64 with '$' in place of '='. Swapping the padding back lets the
        // standard decoder read the calibration state that the tap wrote.
        assertEquals("--install_calib_state=1", new String(Base64.getDecoder().decode(TestApp.c2Camera.property("ADAS.Adjust").replace('$', '='))));

        AdasCarTypeActivity carType = Robolectric.buildActivity(AdasCarTypeActivity.class, carTypeIntent).setup().get();
        // back is refused while adding
        carType.onBackPressed();
        assertEquals(carType.getString(R.string.c2l_back_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!carType.isFinishing());
        carType.findViewById(R.id.sedan).performClick();
        AdjustActivity place = Robolectric.buildActivity(AdjustActivity.class, next(carType, AdjustActivity.class)).setup().get();
        // The main looper's posted tasks are run so the screen has finished starting before the
        // scale is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((AdjustView) place.findViewById(R.id.adjustView)).setScaleValue(15);
        place.findViewById(R.id.btnConfirm).performClick();
        TestApp.waitUntil(place::isFinishing);

        // ADAS.config is plain Base64, unlike ADAS.Adjust, so it is decoded without swapping any
        // characters.
        String config = new String(Base64.getDecoder().decode(TestApp.c2Camera.property("ADAS.config")));
        assertTrue(config, config.contains("--vehicle_width=1.8\n"));
        // 180 cm wide, the camera 15 cm left of the middle: 105 cm from the left edge, 75 from the right
        assertTrue(config, config.contains("--left_vehicle_edge_dist=1.050\n--right_vehicle_edge_dist=0.750\n"));

        // the settings read the place back as it was set
        AdasSettingActivity settings = Robolectric.buildActivity(AdasSettingActivity.class).setup().get();
        TextView position = settings.findViewById(R.id.showInstallPosition);
        // The placement loads after setup, so the test waits for any text before comparing it with
        // "15cm".
        TestApp.waitUntil(() -> position.getText().length() > 0);
        assertEquals("15cm", position.getText().toString());
    }

    @Test
    public void theAdasSettingsShowTheCamerasConfigurationAndSendTheChosenLevels() {
        // a configuration without the car's width reads as the default sedan
        String stored = new String(Base64.getDecoder().decode(TestApp.c2Camera.property("ADAS.config")));
        // Only the width line, newline included, is removed; the rest of the stored configuration
        // is re-encoded unchanged.
        TestApp.c2Camera.setProperty("ADAS.config", Base64.getEncoder().encodeToString(stored.replace("--vehicle_width=1.8\n", "").getBytes()));
        AdasSettingActivity settings = Robolectric.buildActivity(AdasSettingActivity.class).setup().get();
        TextView uniform = settings.findViewById(R.id.uniformShowText);
        // The uniform level super_high and the status not_adjusted appear only once the
        // configuration has loaded, so both are awaited.
        TestApp.waitUntil(() -> settings.getString(R.string.super_high).contentEquals(uniform.getText()));
        TextView adjust = settings.findViewById(R.id.showAdjustStatus);
        TestApp.waitUntil(() -> settings.getString(R.string.not_adjusted).contentEquals(adjust.getText()));
        assertEquals(settings.getString(R.string.sedan), ((TextView) settings.findViewById(R.id.showCarType)).getText().toString());

        settings.findViewById(R.id.fcwHelp).performClick();
        // The FCW help tap marks FCW in GuideManager and opens a dialog, which is dismissed next.
        assertTrue(GuideManager.getInstance(settings).getIsGuide("FCW"));
        ShadowDialog.getLatestDialog().dismiss();

        // Custom mode is turned on before the FCW row is tapped. Screens.tap is then given the
        // level dialog's window and the low label.
        settings.findViewById(R.id.customSetTv).performClick();
        settings.findViewById(R.id.fcw).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.low));
        assertEquals(settings.getString(R.string.low), ((TextView) settings.findViewById(R.id.fcwShowText)).getText().toString());
        settings.findViewById(R.id.tvConfirm).performClick();
        TestApp.waitUntil(() -> settings.getString(R.string.adas_set_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        String config = new String(Base64.getDecoder().decode(TestApp.c2Camera.property("ADAS.config")));
        // The confirmed config must carry fcw_level=1 for low, along with sag_level=4 for an alert
        // this test did not touch.
        assertTrue(config, config.contains("--fcw_level=1\n") && config.contains("--sag_level=4\n"));
    }
}
