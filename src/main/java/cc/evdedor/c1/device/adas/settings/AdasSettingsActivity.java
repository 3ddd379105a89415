/*
 * Lists the seven ADAS alerts, each row labelled with the alert's ring-sound string, and opens the
 * matching ringtone screen on tap. ALERTS and SCREENS are parallel arrays that share the row
 * position as index, so their orders must match.
 */
package cc.evdedor.c1.device.adas.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;

/**
 * The camera's ADAS alerts; each leads to the screen that sets its sound.
 */
public class AdasSettingsActivity extends DeviceBaseActivity {
    /**
     * String resources of the alerts in display order; entry i belongs with SCREENS[i].
     */
    private static final int[] ALERTS = {R.string.alert_fcw, R.string.alert_ufcw, R.string.alert_pcw, R.string.alert_ldw,
            R.string.alert_ecw, R.string.alert_haw_hcw_hdw, R.string.alert_sag};
    /**
     * The screen for each alert, in the same order as ALERTS. Adding an alert means adding it
     * here, to ALERTS and to the list built in onCreate.
     */
    private static final Class<?>[] SCREENS = {FcwRingtoneActivity.class, UfcwRingtoneActivity.class, PcwRingtoneActivity.class,
            LdwRingtoneActivity.class, EcwRingtoneActivity.class, HawHcwHdwRingtoneActivity.class, SagRingtoneActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is present here because the toolbar was just set as it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EasyRvAdapter<Integer> adapter = new EasyRvAdapter<Integer>() {
            @Override
            protected int getLayoutIdByViewType(int viewType) {
                return R.layout.adapter_option;
            }

            @Override
            protected int getItemViewType(Integer item, int position) {
                // Every row has the same view type, so all rows use adapter_option.
                return 0;
            }

            @Override
            protected void bindData(RvViewHolder holder, int position, int viewType, Integer alert) {
                ((TextView) holder.findViewById(R.id.tv_option)).setText(getString(R.string.alert_ring_sound, getString(alert)));
            }
        };
        // The clicked position picks the screen, not the item; e.g. row 2 (PCW) opens
        // PcwRingtoneActivity.
        adapter.setItemClickListener((view, position, alert) -> startActivity(new Intent(this, SCREENS[position])));
        // Entries are listed one by one, so a new ALERTS entry would not appear until it is added
        // here too.
        adapter.setData(Arrays.asList(ALERTS[0], ALERTS[1], ALERTS[2], ALERTS[3], ALERTS[4], ALERTS[5], ALERTS[6]));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
