/*
 * Lists the camera settings the camera actually reports, each with its current value shown by
 * option name, and opens DeviceSettingOptionActivity for the tapped one. The fixed ROWS table
 * names every possible row. Each time the screen resumes, the settings are fetched again, kept in
 * settings, and the table is filtered down to the rows the camera has. bindData reads the stored
 * settings through currentValue, so values changed on the option screen show when the user comes
 * back.
 */
package cc.evdedor.c1.device.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DevicesRepository_Factory;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The camera's settings with their current values; a tap opens the setting's values.
 */
public class DeviceSettingsActivity extends DeviceBaseActivity {
    /**
     * Each row is {title string resource, setting name, sub-setting name or null}. The filter,
     * bindData and the click listener cast the three positions back to int, String and String, so
     * every row must keep that shape. Brightness is a sub-setting of auto brightness; time lapse
     * and record duration are sub-settings of park monitor.
     */
    private static final Object[][] ROWS = {
            {R.string.setting_speaker_volume, DeviceSettingsParser.name_speaker_volume, null},
            {R.string.setting_operation_sound, DeviceSettingsParser.name_operation_sound, null},
            {R.string.setting_startup_sound, DeviceSettingsParser.name_startup_sound, null},
            {R.string.setting_record_voice, DeviceSettingsParser.name_record_voice, null},
            {R.string.setting_auto_brightness, DeviceSettingsParser.name_auto_brightness, null},
            {R.string.setting_brightness, DeviceSettingsParser.name_auto_brightness, DeviceSettingsParser.sub_name_brightness},
            {R.string.setting_screen_mode, DeviceSettingsParser.name_screen_mode, null},
            {R.string.setting_voice_control, DeviceSettingsParser.name_voice_control, null},
            {R.string.setting_resolution, DeviceSettingsParser.name_resolution, null},
            {R.string.setting_watermark, DeviceSettingsParser.name_watermark, null},
            {R.string.setting_park_monitor, DeviceSettingsParser.name_park_monitor, null},
            {R.string.setting_time_lapse, DeviceSettingsParser.name_park_monitor, DeviceSettingsParser.sub_name_time_lapse},
            {R.string.setting_record_duration, DeviceSettingsParser.name_park_monitor, DeviceSettingsParser.sub_name_record_duration},
    };

    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Assigned before the adapter receives rows, so bindData reads the same response the rows were
     * filtered against.
     */
    private SettingsResponse settings;
    private EasyRvAdapter<Object[]> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.device_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EasyRvAdapter<Object[]>() {
            @Override
            protected int getLayoutIdByViewType(int viewType) {
                return R.layout.adapter_setting;
            }

            @Override
            protected int getItemViewType(Object[] row, int position) {
                return 0;
            }

            @Override
            protected void bindData(RvViewHolder holder, int position, int viewType, Object[] row) {
                ((TextView) holder.findViewById(R.id.tv_setting)).setText((int) row[0]);
                ((TextView) holder.findViewById(R.id.tv_value)).setText(currentValue((String) row[1], (String) row[2]));
            }
        };
        // The row's title, name and sub-name go straight into the option screen's intent.
        adapter.setItemClickListener((view, position, row) ->
                DeviceSettingOptionActivity.start(this, (int) row[0], (String) row[1], (String) row[2]));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetching here rather than in onCreate refreshes the values each time the user returns from
     * the option screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Dialog loading = showLoadingDialog(this);
        disposable.add(DevicesRepository_Factory.newInstance().getDeviceSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissDialog(loading);
                    settings = response;
                    List<Object[]> rows = new ArrayList<>();
                    for (Object[] row : ROWS) {
                        SettingsResponse.Setting setting = DeviceSettingsParser.getSettingByName(settings, (String) row[1]);
                        // A row is kept when the camera reports its setting and, for a sub-setting
                        // row, that sub-setting too. For example, without park monitor all three
                        // park monitor rows drop out.
                        if (setting != null && (row[2] == null || DeviceSettingsParser.getSubSettingByName(setting, (String) row[2]) != null)) rows.add(row);
                    }
                    adapter.setData(rows);
                }, throwable -> {
                    dismissDialog(loading);
                    // On failure the list keeps whatever rows it had from an earlier load.
                    hintThrowable(this, throwable);
                }));
    }

    /**
     * Gives a row's display text. This is the name of the option whose value equals the current
     * value, else the raw number, or empty text when the setting or sub-setting is missing. For
     * example, current value 2 with options {Low 1, High 2} gives "High"; with no option of value
     * 2 it gives "2".
     */
    private String currentValue(String name, String subName) {
        SettingsResponse.Setting setting = DeviceSettingsParser.getSettingByName(settings, name);
        if (setting == null) return "";
        List<SettingsResponse.Option> options = setting.options;
        int current = setting.cur_val;
        // A sub-setting row reads its own options and current value, not the parent's.
        if (subName != null) {
            SettingsResponse.SubSetting sub = DeviceSettingsParser.getSubSettingByName(setting, subName);
            if (sub == null) return "";
            options = sub.options;
            current = sub.cur_val;
        }
        if (options != null) {
            for (SettingsResponse.Option option : options) {
                if (option.value == current) return option.name;
            }
        }
        return String.valueOf(current);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }
}
