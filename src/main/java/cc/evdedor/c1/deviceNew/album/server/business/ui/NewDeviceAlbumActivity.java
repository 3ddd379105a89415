/*
 * Shows one level of the device's album tree as a two-column grid, with the level chosen by the
 * "albumPath" intent extra. onCreate builds the toolbar and list and then asks AlbumViewModel for
 * the sub-albums of that path. Two LiveData observers do the rest: the load status shows or hides
 * a loading dialog, and the result fills the adapter. Tapping an album either reopens this
 * activity one level deeper or leaves for a file or local-album screen.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.AlbumViewModel;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import java.util.HashMap;
import java.util.Map;

public class NewDeviceAlbumActivity extends DeviceBaseActivity implements IView {
    RecyclerView recyclerView;
    /**
     * Path read from the "albumPath" extra; it is null when the activity starts without that
     * extra, which marks the root level that also gets the local album entry.
     */
    String albumPath;
    NewDeviceAlbumAdapter adapter;
    AlbumViewModel viewModel;
    Dialog loadingDialog;
    TextView toolbar_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        albumPath = getIntent().getStringExtra("albumPath");
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(AlbumHelper.getAlbumNameByPath(albumPath));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The 5 dp spacing is converted to pixels for the current screen density before the
        // decoration is built.
        int margin = DisplayUtil.dip2px(this, 5);
        recyclerView.addItemDecoration(new MarginDecoration(margin));
        recyclerView.setAdapter(adapter = new NewDeviceAlbumAdapter());
        // Routes a tapped album by its name. The synthetic "local_album" entry opens the phone's
        // local album and records an analytics event. An album with sub-albums opens another
        // instance of this activity for that path, and any other album opens its file list.
        adapter.setItemClickListener((view, position, data) -> {
            String path = data.albumName;

            if (path.equals("local_album")) {
                startActivity(new Intent(this, LocalAlbumActivity.class));

                Map map = new HashMap();
                map.put("enterRoute", "设备相册页面");
                MobclickEvent.record(this, "enterLocalAlbum", map);

            } else {
                // A count of 0 or below is treated as a leaf album, whose files AlbumFileActivity
                // lists.
                if (data.subAlbumCnt > 0) {
                    Intent intent = new Intent(this, NewDeviceAlbumActivity.class);
                    intent.putExtra("albumPath", path);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AlbumFileActivity.class);
                    intent.putExtra("albumPath", path);
                    startActivity(intent);

                    MobclickEvent.record(this, "enterDeviceAlbum", null);
                }
            }
        });
        // viewModelInit must run first, because getAlbum calls through viewModel, which stays null
        // until viewModelInit assigns it.
        viewModelInit();
        getAlbum();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void viewModelInit() {
        // ViewModelProviders scopes the model to this activity, so an activity recreated on a
        // configuration change gets the same instance.
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, v -> parseLoadDataStatus(v));
        viewModel.getSubAlbumLiveData().observe(this, result -> {
            parseSubAlbum(result);
            // The root album list also offers the local album entry
            if (albumPath == null) {
                // Appended after parseSubAlbum has applied the device list, whether or not that
                // load succeeded.
                AlbumInfo localAlbum = new AlbumInfo();
                localAlbum.albumName = "local_album";
                adapter.addData(localAlbum);
            }
        });
    }

    private void getAlbum() {
        viewModel.getSubAlbum(this, albumPath);
    }

    /**
     * Shows a loading dialog on loading and dismisses the stored one on unloading; any other
     * status is ignored.
     */
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }

        if (status == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseSubAlbum(LoadDataResult<HttpResponse<AlbumInfo>> result) {
        if (result == null) {
            return;
        }

        // Only a successful load whose response code is 0 replaces the list; failures and other
        // codes leave the current items in place.
        if (result.isLoadSuccess()) {
            HttpResponse<AlbumInfo> response = result.getResult();
            if (response != null && response.code == 0) {
                AlbumInfo data = response.data;
                adapter.setData(data.subAlbums);
            }
        }
    }
}
