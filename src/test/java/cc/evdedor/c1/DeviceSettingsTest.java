/*
 * Opens the camera settings list and its option pages against TestApp.camera. It checks that the
 * camera's values show in the rows and that a chosen option is written back to the camera. Option
 * pages are chosen by the name and, for nested settings, sub_name intent extras. The row helper
 * scrolls to a position and waits until that row is bound before anything is read or clicked.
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

import cc.evdedor.c1.device.settings.DeviceSettingOptionActivity;
import cc.evdedor.c1.device.settings.DeviceSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
public class DeviceSettingsTest {

    /**
     * A RecyclerView binds only rows that are laid out, so the helper scrolls first and polls
     * until a holder exists for that position.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCamerasSettingsAreShownAndAChangeReachesIt() throws Exception {
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class).setup().get();
        assertEquals("Camera settings", settings.getTitle().toString());
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The list has 13 rows once the camera has answered. Resolution is row 8 and shows 1440P,
        // and row 12 shows 24 h.
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        View resolution = row(list, 8);
        assertTrue(Screens.visibleTexts(resolution).contains(settings.getString(R.string.setting_resolution)));
        assertTrue(Screens.visibleTexts(resolution).contains("1440P"));
        assertTrue(Screens.visibleTexts(row(list, 12)).contains("24 h"));

        resolution.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        DeviceSettingOptionActivity option = Robolectric.buildActivity(DeviceSettingOptionActivity.class, open).setup().get();
        RecyclerView options = option.findViewById(R.id.recyclerView);
        TestApp.waitUntil(() -> options.getAdapter().getItemCount() == 3);
        // Picking the third option, index 2, must set the camera's resolution to 2 and show the
        // success toast.
        row(options, 2).performClick();
        TestApp.waitUntil(() -> TestApp.camera.setting("resolution") == 2);
        TestApp.waitUntil(() -> option.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));

        // The sub_name extra opens a nested option page. Choosing index 0 sets
        // park_monitor/record_duration to 0, while park_monitor itself reads 1.
        Intent duration = new Intent(settings, DeviceSettingOptionActivity.class).putExtra("name", "park_monitor").putExtra("sub_name", "record_duration");
        DeviceSettingOptionActivity sub = Robolectric.buildActivity(DeviceSettingOptionActivity.class, duration).setup().get();
        RecyclerView subOptions = sub.findViewById(R.id.recyclerView);
        TestApp.waitUntil(() -> subOptions.getAdapter().getItemCount() == 3);
        row(subOptions, 0).performClick();
        TestApp.waitUntil(() -> TestApp.camera.setting("park_monitor/record_duration") == 0);
        assertEquals(1, TestApp.camera.setting("park_monitor"));

        // After the camera is stopped, a new choice cannot reach it and the page shows the failure
        // toast.
        TestApp.camera.stop();
        row(subOptions, 1).performClick();
        TestApp.waitUntil(() -> sub.getString(R.string.setting_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
