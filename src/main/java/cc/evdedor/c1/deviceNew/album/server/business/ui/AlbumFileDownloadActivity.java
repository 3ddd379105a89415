/*
 * Shows DownloadManager's records in a RecyclerView with a single row type, one row per file,
 * giving its name and state. The three event handlers override DeviceBaseActivity's, and each one
 * calls refresh, so the list is read again on every downloading, finish or failure event. That is
 * how the progress figures move while files download.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;

/**
 * The camera files downloading or downloaded in this run of the app, with their progress.
 */
public class AlbumFileDownloadActivity extends DeviceBaseActivity {
    private EasyRvAdapter<DownloadManager.Record> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.download_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EasyRvAdapter<DownloadManager.Record>() {
            @Override
            protected int getLayoutIdByViewType(int viewType) {
                return R.layout.adapter_setting;
            }

            @Override
            protected int getItemViewType(DownloadManager.Record record, int position) {
                // Every row uses the same layout, so the view type is always 0.
                return 0;
            }

            @Override
            protected void bindData(RvViewHolder holder, int position, int viewType, DownloadManager.Record record) {
                ((TextView) holder.findViewById(R.id.tv_setting)).setText(record.file.getName());
                // Failure is checked before finished. progressPre is read as a fraction and
                // truncated by the int cast: 0.42 shows as 42, and 0.999 shows as 99.
                String state = record.failed ? getString(R.string.download_fail)
                        : record.finished ? getString(R.string.download_finish)
                        : getString(R.string.download_progress_per, (int) (record.progressPre * 100));
                ((TextView) holder.findViewById(R.id.tv_value)).setText(state);
            }
        };
        recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        // Hands the adapter the manager's current records on every call, with no per-row update.
        adapter.setData(DownloadManager.getInstance(this).getRecords());
    }

    @Override
    public void onDownloadingEvent(DownloadingEvent event) {
        refresh();
    }

    @Override
    public void onDownloadFinishEvent(DownloadFinishEvent event) {
        refresh();
    }

    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
