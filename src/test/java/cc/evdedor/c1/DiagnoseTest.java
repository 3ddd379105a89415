/*
 * Walks a device check-up from the diagnose guide to an uploaded report, with GPS enabled and the
 * camera's card set to need_format before the check-up opens. One button moves through the stages:
 * it opens Wi-Fi settings, then starts the check after the screen resumes, then waits for location
 * permission, then offers a second run. The results show one fault. The report goes to
 * TestApp.cloud, and a results page lists all six checks.
 */
package cc.evdedor.c1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import cc.evdedor.c1.deviceNew.diagnose.DeviceDiagnoseActivity;
import cc.evdedor.c1.deviceNew.diagnose.DiagnoseGuideActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
public class DiagnoseTest {

    @Test
    public void aCheckUpConnectsRunsTheCamerasChecksAndSendsItsReport() {
        DiagnoseGuideActivity guide = Robolectric.buildActivity(DiagnoseGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_device_diagnose).performClick();
        Intent open = shadowOf(guide).getNextStartedActivity();
        assertEquals(DeviceDiagnoseActivity.class.getName(), open.getComponent().getClassName());

        // GPS and the card status are set before setup, so the check-up sees them from creation
        // onward.
        shadowOf((LocationManager) TestApp.instance.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestApp.camera.setSdcardStatus("need_format");
        ActivityController<DeviceDiagnoseActivity> controller = Robolectric.buildActivity(DeviceDiagnoseActivity.class, open).setup();
        DeviceDiagnoseActivity checkUp = controller.get();
        Button button = checkUp.findViewById(R.id.btn_diagnose);
        assertEquals(checkUp.getString(R.string.connect_device), button.getText().toString());

        button.performClick();
        // Without a connection the button sends the user to Wi-Fi settings. A pause and a resume
        // act as the return, after which the button offers to start.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(checkUp).getNextStartedActivity().getAction());
        controller.pause().resume();
        TestApp.waitUntil(() -> checkUp.getString(R.string.start_diagnose).equals(button.getText().toString()));

        button.performClick();
        // the check-up goes on once the user allows the location
        ShadowActivity.PermissionsRequest ask = shadowOf(checkUp).getLastRequestedPermission();
        // The permission is granted in the shadow, and the result is delivered by calling
        // onRequestPermissionsResult with the request code that was recorded.
        shadowOf(TestApp.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        checkUp.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView title = checkUp.findViewById(R.id.tv_diagnose_title);
        TestApp.waitUntil(() -> checkUp.getString(R.string.re_diagnose).equals(button.getText().toString()));
        // The card's need_format status is the single fault, so the title counts 1 and the list
        // shows that status.
        assertEquals(checkUp.getString(R.string.diagnose_exception_item, 1), title.getText().toString());
        assertTrue(Screens.visibleTexts(checkUp.findViewById(R.id.recyclerView)).contains("need_format"));

        checkUp.findViewById(R.id.btn_upload_diagnose).performClick();
        TextView message = checkUp.findViewById(R.id.tv_upload_message);
        TestApp.waitUntil(message::isShown);
        // The upload message ends with the report id R1 returned for the upload. The stored report
        // carries the device id and all six items.
        assertEquals(checkUp.getString(R.string.upload_report_message) + "R1", message.getText().toString());
        Map<?, ?> report = (Map<?, ?>) TestApp.cloud.diagnoseReports().get(0);
        assertEquals("C1A0001", report.get("deviceId"));
        assertEquals(6, ((List<?>) report.get("items")).size());

        // The results page is inflated on demand, so the test waits for ll_content before it reads
        // its list of six items.
        checkUp.findViewById(R.id.tv_to_diagnose_result).performClick();
        TestApp.waitUntil(() -> checkUp.findViewById(R.id.ll_content) != null);
        RecyclerView all = checkUp.findViewById(R.id.ll_content).findViewById(R.id.recyclerView);
        TestApp.waitUntil(() -> all.getAdapter().getItemCount() == 6);
    }
}
