/*
 * Rows come from DeviceVersionManager's in-memory list once, when the screen is created. Later
 * changes arrive through onDeviceNewVersionStatusChangedEvent, which BaseActivity calls; it finds
 * the row by device id and calls the adapter's matching setter. Taps act on the row's status code
 * and call DeviceVersionManageViewModel to download, pause or install, and the view model's status
 * events come back here in turn.
 */
package cc.evdedor.c1.deviceNew.version;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.setting.bean.DeviceUpdate;
import cc.evdedor.c1.setting.ui.DeviceUpdateAdapter;
import cc.evdedor.c1.ui.BaseActivity;

/**
 * The bound devices with newer firmware: a row's button downloads the package (a tap while
 * downloading pauses), then installs it on the camera, which must be the connected one.
 */
public class DeviceVersionManageActivity extends BaseActivity {
    private DeviceUpdateAdapter adapter;
    private DeviceVersionManageViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version_manage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this).get(DeviceVersionManageViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceUpdateAdapter(this);
        // A snapshot: rows added to the manager later do not appear until the screen is created
        // again.
        adapter.setData(DeviceVersionManager.getInstance(this).getNewVersions());
        adapter.setProgressAndStatusLayoutClickListener(this::onUpdateClick);
        recyclerView.setAdapter(adapter);
        // Decided once here; the empty text does not change when rows change.
        findViewById(R.id.tv_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onUpdateClick(View view, DeviceUpdate update) {
        switch (update.status) {
            // New (1), failed (5) and paused (6) all start a fresh download call.
            case 1:
            case 5:
            case 6:
                viewModel.download(this, update);
                break;
            // While connecting (2) or downloading (3), a tap cancels the call; the view model then
            // reports status 6.
            case 2:
            case 3:
                viewModel.pause(update.deviceId);
                break;
            // A finished download (4) or a failed upload (10) can be installed, but only on the
            // connected camera; a null current id fails equals and shows the hint.
            case 4:
            case 10:
                if (update.deviceId.equals(DeviceManager.getInstance().getCurrentDeviceId())) {
                    viewModel.upload(this, update);
                } else {
                    hintMessage(this, getString(R.string.connect_device_to_install, update.deviceId));
                }
                break;
            // Taps during an upload (7, 8) or after it (9) do nothing.
            default:
                break;
        }
    }

    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        super.onDeviceNewVersionStatusChangedEvent(event);
        DeviceUpdate update = null;
        // A linear scan without break, so if two rows share a device id, the last one wins.
        for (DeviceUpdate row : adapter.getData()) {
            if (row.deviceId.equals(event.deviceId)) update = row;
        }
        // Events for devices missing from this screen's rows are dropped.
        if (update == null) return;
        switch (event.status) {
            case 2:
                // The adapter keys its download states by downloadUrl and its upload states by
                // deviceId.
                adapter.setConnectServerToDownloadStatus(update.downloadUrl);
                break;
            case 3:
                adapter.setDownloadingStatus(update.downloadUrl, event.progressPre);
                break;
            case 4:
                adapter.setDownloadFinishStatus(update.downloadUrl);
                break;
            case 5:
                adapter.setDownloadFailStatus(update.downloadUrl);
                break;
            case 6:
                adapter.setDownloadPauseStatus(update.downloadUrl);
                break;
            case 7:
                adapter.setConnectServerToUploadStatus(update.deviceId);
                break;
            case 8:
                adapter.setUploadingStatus(update.deviceId, event.progressPre);
                break;
            case 9:
                adapter.setUploadFinishStatus(update.deviceId);
                break;
            case 10:
                adapter.setUploadFailStatus(update.deviceId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
