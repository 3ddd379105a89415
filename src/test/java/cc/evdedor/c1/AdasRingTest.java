/*
 * Robolectric test of AdasRingActivity. The screen is opened with the extra "ring" naming the
 * current sound. Its list must show five rows, with row 1 checked and row 0's checkbox hidden.
 * Tapping row 2 must finish the screen with RESULT_OK and that row's name in the extra "data".
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.device.ui.AdasRingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdasRingTest {

    @Test
    public void theCurrentSoundIsCheckedAndATappedOneIsReturned() {
        // setup() takes the activity through create, start and resume, so its list can be laid
        // out.
        AdasRingActivity rings = Robolectric.buildActivity(AdasRingActivity.class, new Intent().putExtra("ring", "舒缓")).setup().get();
        RecyclerView list = rings.findViewById(R.id.recyclerView);
        // The rows may be bound after setup returns, so the test waits until the last of the five
        // has a view holder before reading any of them.
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox_ring)).isChecked());
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox_ring).isShown());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rings).getResultCode());
        assertEquals("激烈", shadowOf(rings).getResultIntent().getStringExtra("data"));
        assertTrue(rings.isFinishing());
    }
}
