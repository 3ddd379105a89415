/*
 * Exercises the C2 settings screens against the camera held by TestApp. Each control is changed
 * through its view, and the test then waits until the matching camera menu property holds the
 * value that was sent. open() waits until the current-resolution label starts with 1440P, which
 * marks that the camera's values have loaded. pick() taps a dialog option by its text.
 * chooseResolution() runs the resolution screen and feeds its result back to the settings activity
 * as the system would.
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import cc.evdedor.c2.business.setting.AboutActivity;
import cc.evdedor.c2.business.setting.ResolutionActivity;
import cc.evdedor.c2.business.setting.SettingActivity;
import cc.evdedor.c2.business.storage.StorageManageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class C2SettingsTest {

    private static SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView resolution = settings.findViewById(R.id.tvCurrVideoRes);
        // Controls show the camera's values only after this label is filled, so tests must wait
        // here before reading them.
        TestApp.waitUntil(() -> resolution.getText().toString().startsWith("1440P"));
        return settings;
    }

    /**
     * Taps whichever view in the dialog's window shows the string for textRes.
     */
    private static void pick(android.app.Dialog sheet, int textRes) {
        Screens.tap(sheet.getWindow().getDecorView(), sheet.getContext().getString(textRes));
    }

    @Test
    public void theSettingsShowTheCamerasValuesAndSendEachChange() {
        SettingActivity settings = open();
        SeekBar volume = settings.findViewById(R.id.volumeSeekBar);
        // The starting volume of 6 comes from the camera, and it is also the value the factory
        // reset restores below.
        assertEquals(6, volume.getProgress());
        volume.setProgress(3);
        // The value is sent from the stop-tracking callback, so the test calls it as lifting a
        // finger would.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        TestApp.waitUntil(() -> "3".equals(TestApp.c2Camera.property("Camera.Menu.Volume")));

        settings.findViewById(R.id.switchRecordAudio).performClick();
        // Turning a switch off is expected to leave the camera property empty.
        TestApp.waitUntil(() -> "".equals(TestApp.c2Camera.property("Camera.Menu.SoundRecord")));
        settings.findViewById(R.id.switchVoiceControl).performClick();
        TestApp.waitUntil(() -> "".equals(TestApp.c2Camera.property("Camera.Menu.SpeechRecognition")));

        settings.findViewById(R.id.parkMonitor).performClick();
        // Choosing "high" is sent as LEVEL4, and the row's label is updated to match.
        pick(ShadowDialog.getLatestDialog(), R.string.high);
        TestApp.waitUntil(() -> "LEVEL4".equals(TestApp.c2Camera.property("Camera.Menu.ParkingMonitor")));
        assertEquals(settings.getString(R.string.high), ((TextView) settings.findViewById(R.id.parkMonitorText)).getText().toString());
        settings.findViewById(R.id.timelapseRecord).performClick();
        pick(ShadowDialog.getLatestDialog(), R.string.timelapse_12h);
        // The 12-hour timelapse choice is expected to leave the power-off property empty.
        TestApp.waitUntil(() -> "".equals(TestApp.c2Camera.property("Camera.Menu.TimelapsePowerOff")));

        settings.findViewById(R.id.linearFactoryReset).performClick();
        DeviceMainTest.tapDialog(R.string.confirm);
        // The reset is seen as the volume back at 6 and parking monitoring set to OFF.
        TestApp.waitUntil(() -> "6".equals(TestApp.c2Camera.property("Camera.Menu.Volume")));
        assertEquals("OFF", TestApp.c2Camera.property("Camera.Menu.ParkingMonitor"));

        settings.findViewById(R.id.linearStorageManage).performClick();
        assertEquals(StorageManageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.linearAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private static void chooseResolution(SettingActivity settings, String label) {
        settings.findViewById(R.id.linearVideoRes).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        // The resolution screen is built from the intent the settings screen started, so it gets
        // the same extras.
        ResolutionActivity resolution = Robolectric.buildActivity(ResolutionActivity.class, asked).setup().get();
        Screens.tap(resolution.findViewById(R.id.rgResolution), label);
        // receiveResult hands the resolution screen's result intent to the settings activity for
        // the same request intent, as onActivityResult would get it.
        shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, shadowOf(resolution).getResultIntent());
    }

    private static String adasConfig() {
        // The camera keeps its ADAS options Base64-encoded, and this decodes them back to option
        // text.
        return new String(Base64.getDecoder().decode(TestApp.c2Camera.property("ADAS.config")));
    }

    @Test
    public void aHighResolutionKeepsTheAdasSettingsThatALowerOneBringsBack() {
        SettingActivity settings = open();
        chooseResolution(settings, "2160P");
        TestApp.waitUntil(() -> "2160P30".equals(TestApp.c2Camera.property("Camera.Menu.VideoRes")));
        // Choosing 2160P is expected to save the current ADAS options under the "adas" key before
        // they are switched off.
        TestApp.waitUntil(() -> !new MMKVHelper(settings, "").getString("adas", "").isEmpty());

        // ADAS is off while the camera records at 2160P
        TestApp.c2Camera.setProperty("ADAS.config", Base64.getEncoder().encodeToString(adasConfig().replace("=true", "=false").getBytes()));
        // Going back to 1440P should push the saved options again, so the forward-collision option
        // returns to true.
        chooseResolution(settings, "1440P");
        TestApp.waitUntil(() -> "1440P30".equals(TestApp.c2Camera.property("Camera.Menu.VideoRes")));
        TestApp.waitUntil(() -> adasConfig().contains("--enable_fcw=true"));
    }

    @Test
    public void theStorageScreenShowsTheCardAndFormatsIt() {
        TestApp.c2Camera.record(0, new byte[1000]);
        StorageManageActivity storage = Robolectric.buildActivity(StorageManageActivity.class).setup().get();
        TextView free = storage.findViewById(R.id.tvFree);
        // A filled tvFree marks the storage info as loaded. For this card, tvTotal must contain
        // "34".
        TestApp.waitUntil(() -> free.getText().length() > 0);
        assertTrue(((TextView) storage.findViewById(R.id.tvTotal)).getText().toString().contains("34"));
        storage.findViewById(R.id.btnFormat).performClick();
        DeviceMainTest.tapDialog(R.string.confirm);
        // A confirmed format is seen as the camera's file list becoming empty.
        TestApp.waitUntil(() -> TestApp.c2Camera.fileNames().isEmpty());
    }
}
