/*
 * Robolectric tests of the ADAS alert-sound settings against TestApp's camera. The first test
 * walks all seven alert rows. Each tap must start that alert's own OptionActivity subclass, which
 * shows three options with option 0 checked. Choosing option 2 must reach the camera under the
 * alert's name, toast success and move the check. The second test stops the camera and expects a
 * sound screen to toast the load failure and close itself.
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

import cc.evdedor.c1.device.adas.settings.AdasSettingsActivity;
import cc.evdedor.c1.device.adas.settings.EcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.FcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.HawHcwHdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.LdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.PcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.SagRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.UfcwRingtoneActivity;
import cc.evdedor.c1.device.settings.OptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdasSettingsTest {

    /**
     * Waits until the adapter has rows and row 0 is bound, because both kinds of list may fill
     * only after setup returns.
     */
    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void everyAlertsSoundIsLoadedAndSetOnTheCamera() {
        AdasSettingsActivity adas = Robolectric.buildActivity(AdasSettingsActivity.class).setup().get();
        RecyclerView alerts = list(adas);
        assertEquals(7, alerts.getAdapter().getItemCount());
        Class<?>[] screens = {FcwRingtoneActivity.class, UfcwRingtoneActivity.class, PcwRingtoneActivity.class, LdwRingtoneActivity.class,
                EcwRingtoneActivity.class, HawHcwHdwRingtoneActivity.class, SagRingtoneActivity.class};
        String[] names = {"fcw", "ufcw", "pcw", "ldw", "ecw", "haw_hcw_hdw", "sag"};
        for (int i = 0; i < screens.length; i++) {
            // A row below the visible area has no view holder until it is scrolled in, so each row
            // is scrolled to and waited for before it is tapped.
            alerts.scrollToPosition(i);
            int position = i;
            TestApp.waitUntil(() -> alerts.findViewHolderForAdapterPosition(position) != null);
            alerts.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen started by its own tap.
            Intent open = shadowOf(adas).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());

            // The sound screen is built from the very intent the settings screen started, so it
            // receives whatever extras that screen put in.
            OptionActivity sound = (OptionActivity) Robolectric.buildActivity(screens[i].asSubclass(OptionActivity.class), open).setup().get();
            RecyclerView options = list(sound);
            assertEquals(3, options.getAdapter().getItemCount());
            // Option 0 shows the check before any change, so the starting choice for every alert
            // is option 0.
            assertEquals(View.VISIBLE, options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check).getVisibility());
            options.findViewHolderForAdapterPosition(2).itemView.performClick();
            String alert = names[i];
            // The choice reaches the camera asynchronously. The wait ends when the camera reports
            // index 2 for this alert's name; the success toast and the moved check are then
            // awaited in turn.
            TestApp.waitUntil(() -> TestApp.camera.adasRingtone(alert) == 2);
            TestApp.waitUntil(() -> sound.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
            TestApp.waitUntil(() -> options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aLoadErrorToastsAndCloses() throws Exception {
        // With the camera stopped, loading fails. The screen is built without an intent and must
        // finish by itself after toasting get_data_fail.
        TestApp.camera.stop();
        FcwRingtoneActivity sound = Robolectric.buildActivity(FcwRingtoneActivity.class).setup().get();
        TestApp.waitUntil(sound::isFinishing);
        assertEquals(sound.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());
    }
}
