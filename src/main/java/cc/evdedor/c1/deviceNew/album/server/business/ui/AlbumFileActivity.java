/*
 * Shows the media of one device album in a three-column grid grouped under time titles. A tap
 * opens an item in a viewer, or, in selection mode, checks it so several items can be deleted or
 * downloaded at once. The album path arrives as an intent extra. An AlbumViewModel fetches the
 * grouped list, runs deletes and downloads, and reports loading state and results through LiveData
 * observed here, which feed the AlbumFileAdapter. Download events from the base activity are
 * routed to the adapter by file URL, and a counter button shows finished downloads against the
 * total.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.AlbumViewModel;
import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumFileActivity extends DeviceBaseActivity implements IAlbumFileView, View.OnClickListener {

    private static final String TAG = "AlbumFileActivity";

    /**
     * Album path read from the "albumPath" intent extra; it sets the title, selects what the view
     * model loads, decides the download type and is stored in each DownloadItem.
     */
    String albumPath;

    RecyclerView recyclerView;
    AlbumFileAdapter adapter;

    TextView toolbar_title;
    TextView tv_select;
    LinearLayout ll_option;
    Button btn_delete;
    Button btn_download;
    Button btn_download_list;
    /**
     * Bound to the looper of the thread that builds the activity; used only for the delayed
     * counter refresh, and cleared in onDestroy.
     */
    Handler handler = new Handler();

    TextView btn_local_album;

    AlbumViewModel viewModel;
    /**
     * Dialog from the last loading status, kept so a later unloading status can dismiss it.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_file);
        // Subscribes to download events through the private helper, because the overridden
        // registerDownloadEventListener is empty.
        registerAlbumFileDownloadEventListener();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        albumPath = getIntent().getStringExtra("albumPath");

        Logger.i(TAG, "albumPath:" + albumPath);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(AlbumHelper.getAlbumNameByPath(albumPath));

        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // Title rows span the full width, media rows take one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, this returns 3 for view type 0 and 1 for anything else;
                // it reads the adapter field at layout time, so that field must be assigned before
                // the first layout pass.
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });

        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(this, 2)));
        adapter = new AlbumFileAdapter(this);
        recyclerView.setAdapter(adapter);
        // Only media items (type 1) react to clicks; title clicks fall through to the empty
        // default.
        adapter.setItemClickListener((view, position, clickData) -> {
            switch (clickData.getItemType()) {
                case 1:
                    AlbumFileContent fileContent = (AlbumFileContent) clickData;
                    AlbumMedia albumMedia = fileContent.albumMedia;
                    // In selection mode a tap toggles the item, and the delete and download
                    // buttons are enabled only while at least one item is checked.
                    if (adapter.isCheckedStatus()) {
                        adapter.changeItemCheckedStatus(position, fileContent);
                        int checkedItemCount = adapter.getCheckedAlbumMediaCount();
                        showDeleteEnableUi(checkedItemCount > 0);
                        showDownloadEnableUi(checkedItemCount > 0);
                    } else {
                        List<IAlbumFileType> all = adapter.getData();
                        // The viewer gets only media items, so the adapter position is converted
                        // to an index in that list: for [title, media, media, title, media] with a
                        // click at position 4, the two titles before it take selectIndex from 4 to
                        // 2, the third media item.
                        int selectIndex = position;
                        List<IAlbumFileType> datas = new ArrayList<>();
                        // Collect media items only; shift the index by the titles before the clicked item
                        for (int i = 0, size = all.size(); i < size; i++) {
                            IAlbumFileType albumFileType = all.get(i);
                            if (albumFileType.getItemType() == 1) {
                                datas.add(albumFileType);
                            } else if (albumFileType.getItemType() == 0 && i < position) {
                                selectIndex--;
                            }
                        }
                        AlbumViewerActivity.startPlay(AlbumFileActivity.this, datas, selectIndex, AlbumHelper.getAlbumNameByPath(albumPath), true);
                    }
                    break;
                default:
            }
        });
        setupLocalAlbumButton();

        ll_option = findViewById(R.id.ll_option);

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        btn_download = findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);

        btn_download_list = findViewById(R.id.btn_download_list);
        btn_download_list.setOnClickListener(this);

        // viewModelInit must run first, because both the fetch and downloadFinishUi call into
        // viewModel.
        viewModelInit();
        getAlbumFileAndClassifyByTime();

        // Shows the counter right away when downloads already exist.
        downloadFinishUi();
    }

    private void setupLocalAlbumButton() {
        btn_local_album = findViewById(R.id.btn_local_album);
        btn_local_album.setOnClickListener(this);
        String key = getString(R.string.local_album);
        String tip = getString(R.string.download_album_store_hint);
        // The tip comes first and the local album label follows it, so only the range from
        // tip.length() to tip.length() + key.length() gets the accent colour; with a 10-character
        // tip and a 4-character key, characters 10 to 13 are coloured.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip + key);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorAccent));
        ssb.setSpan(colorSpan, tip.length(), tip.length() + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_local_album.setText(ssb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed downloadFinishUi posts so they cannot touch views after
        // destruction, then ends the event subscription started in onCreate.
        handler.removeCallbacksAndMessages(null);
        unregisterAlbumFileDownloadEventListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No-op on purpose: this activity registers through registerAlbumFileDownloadEventListener,
     * which calls the base implementation directly.
     */
    @Override
    protected void registerDownloadEventListener() {
    }

    /**
     * Reaches the base implementation through super, bypassing the empty override above.
     */
    private void registerAlbumFileDownloadEventListener() {
        super.registerDownloadEventListener();
    }

    /**
     * Also left empty; the subscription is ended only by unregisterAlbumFileDownloadEventListener
     * from onDestroy.
     */
    @Override
    protected void unregisterDownloadEventListener() {
    }

    private void unregisterAlbumFileDownloadEventListener() {
        super.unregisterDownloadEventListener();
    }

    /**
     * Observes loading status, the grouped album list and delete results with this activity as
     * lifecycle owner, so callbacks arrive only while it is active and stop after destruction.
     */
    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        viewModel.getAlbumFileAndClassifyByTimeLiveData().observe(this, this::parseAlbumFileAndClassifyByTime);
        viewModel.getDeleteFileLiveData().observe(this, this::parseDeleteFile);
    }

    private void getAlbumFileAndClassifyByTime() {
        viewModel.getAlbumFileAndClassifyByTime(this, albumPath);
    }

    /**
     * Sends the media IDs of the checked items to the view model and does nothing when none are
     * checked; the checked list is kept in deleteAlbumFileDatas for parseDeleteFile.
     */
    private void deleteFiles() {
        List<AlbumFileContent> selectAlbumFileDatas = adapter.getCheckedAlbumMedias();
        if (ContainerUtil.isEmpty(selectAlbumFileDatas)) {
            return;
        }
        deleteAlbumFileDatas = selectAlbumFileDatas;

        List<String> mediaIDs = new ArrayList<>(selectAlbumFileDatas.size());
        for (AlbumFileContent albumFileContent : selectAlbumFileDatas) {
            mediaIDs.add(albumFileContent.albumMedia.mediaID);
        }

        viewModel.deleteFile(this, mediaIDs);
    }

    /**
     * A download always goes through the storage permission check first.
     */
    private void clickDownload() {
        checkFilePermissions();
    }

    /**
     * Builds one DownloadItem per checked photo (from imageURL) or video (from the video's
     * videoURL); items of any other media type are skipped.
     */
    private void downloadFiles() {
        List<AlbumFileContent> selectAlbumFileDatas = adapter.getCheckedAlbumMedias();
        if (ContainerUtil.isEmpty(selectAlbumFileDatas)) {
            return;
        }

        int downloadType;
        // Paths starting with "adas_video/" get download type 1, and every other path gets type 2.
        if (albumPath.startsWith("adas_video/")) {
            downloadType = 1;
        } else {
            downloadType = 2;
        }


        List<DownloadItem> downloadItems = new ArrayList<>(selectAlbumFileDatas.size());

        // Video IDs are collected only for the analytics event below.
        List<String> videoMediaIDList = new ArrayList<>();
        for (AlbumFileContent fileData : selectAlbumFileDatas) {
            AlbumMedia albumMedia = fileData.albumMedia;

            if (albumMedia.mediaType == 1) { // 照片
                DownloadItem downloadItem = new DownloadItem(AlbumHelper.getFileHttpUrl(albumMedia.imageURL),
                        albumMedia.createTime, albumMedia.size, albumPath, downloadType);
                downloadItem.mediaType = albumMedia.mediaType;
                downloadItems.add(downloadItem);
            } else if (albumMedia.mediaType == 2) { // 视频
                videoMediaIDList.add(albumMedia.mediaID);
                DownloadItem downloadItem = new DownloadItem(AlbumHelper.getFileHttpUrl(albumMedia.video.videoURL),
                        albumMedia.createTime, albumMedia.size, albumPath, downloadType);
                downloadItem.mediaType = albumMedia.mediaType;
                downloadItems.add(downloadItem);
            }
        }

        // The event is recorded only when at least one video is included.
        if (videoMediaIDList.size() > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("videoNumber", videoMediaIDList);
            MobclickEvent.record(this, "deviceAlbumVideoDownload", params);
        }

        // After the items are handed over, selection mode is toggled, which from selection mode
        // leaves it and clears every check; then the counter is refreshed.
        viewModel.downloadFiles(this, downloadItems);
        changeCheckedStatus();
        downloadFinishUi();
    }

    private void checkFilePermissions() {
        // Checks read and write external storage. If none is missing, the download starts at once.
        // Otherwise the request uses code 1, the code onRequestPermissionsResult checks before
        // downloading.
        List<String> permissionList = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContainerUtil.isEmpty(permissionList)) {
            downloadFiles();
            return;
        }

        final int FILE_PERMISSION_REQUEST_CODE = 1;
        PermissionHelper.requestPermissions(this, FILE_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1 with its answers downloads; any denied permission shows the denial dialog
        // and stops.
        if (1 == requestCode && grantResults.length > 0) {
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != result) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.read_external_storage_permission_reason));
                    return;
                }
            }

            downloadFiles();
        }
    }

    /**
     * A loading status shows a dialog and keeps it, an unloading status dismisses the kept one,
     * and other statuses are ignored.
     */
    private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
        if (loadDataStatus == null) {
            return;
        }
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * On success the adapter's list is replaced with the grouped titles and media; on failure the
     * list stays as it was.
     */
    private void parseAlbumFileAndClassifyByTime(LoadDataResult<List<IAlbumFileType>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            List<IAlbumFileType> netDatas = result.getResult();
            adapter.setData(netDatas);
        }
    }

    /**
     * Selection captured by the last deleteFiles call, read when the delete result arrives.
     */
    private List<AlbumFileContent> deleteAlbumFileDatas;

    /**
     * A successful load with a missing response or a non-zero code returns with no hint and no
     * list change; only a failed load shows the failure hint.
     */
    private void parseDeleteFile(LoadDataResult<HttpResponse<DeleteFileResp>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse<DeleteFileResp> response = result.getResult();
            if (response == null || response.code != 0) {
                return;
            }
            hintMessage(this, "删除成功");
            DeleteFileResp data = response.data;
            if (data != null && !ContainerUtil.isEmpty(data.medias)) {
                List<String> mediaIDs = data.medias;
                if (!ContainerUtil.isEmpty(mediaIDs)) {
                    for (int i = mediaIDs.size() - 1; i > -1; i--) {
                        String mediaID = mediaIDs.get(i);
                        for (int j = deleteAlbumFileDatas.size() - 1; j > -1; j--) {
                            AlbumFileContent fileData = deleteAlbumFileDatas.get(j);
                            AlbumMedia albumMedia = fileData.albumMedia;
                            if (!TextUtils.isEmpty(mediaID) && mediaID.equals(albumMedia.mediaID)) {
                                deleteAlbumFileDatas.remove(fileData);
                            }
                        }
                    }
                }
            }
            adapter.removeData(deleteAlbumFileDatas);
            // Toggles selection mode after a delete, which leaves it and clears the remaining
            // checks.
            changeCheckedStatus();
        } else {
            hintMessage(this, "删除失败");
        }
    }

    /**
     * Dispatches by comparing the clicked view with each stored view: the select label toggles
     * selection mode, and the other buttons delete, download, or open the download list or the
     * local album; opening the local album also records an analytics event.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_select) {
            changeCheckedStatus();
        } else if (v == btn_delete) {
            deleteFiles();
        } else if (v == btn_download) {
            clickDownload();
        } else if (v == btn_download_list) {
            Intent intent = new Intent(this, AlbumFileDownloadActivity.class);
            startActivity(intent);
        } else if (v == btn_local_album) {
            Intent intent = new Intent(this, LocalAlbumActivity.class);
            startActivity(intent);
            Map<String, Object> params = new HashMap<>();
            params.put("enterRoute", "设备相册详情页面");
            MobclickEvent.record(this, "enterLocalAlbum", params);
        }
    }

    /**
     * Flips the adapter's mode and then reads it back, so when the adapter ignores the change
     * because it has no items, the label and option bar stay as they were.
     */
    private void changeCheckedStatus() {
        adapter.setCheckedStatus(!adapter.isCheckedStatus());
        if (adapter.isCheckedStatus()) {
            tv_select.setText(R.string.cancel);
            ll_option.setVisibility(View.VISIBLE);
        } else {
            tv_select.setText(R.string.select);
            ll_option.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartDownloadEvent(StartDownloadEvent startDownloadEvent) {
        super.onStartDownloadEvent(startDownloadEvent);
        Logger.i(TAG, "onStartDownloadEvent");
    }

    @Override
    public void onDownloadingEvent(DownloadingEvent downloadingEvent) {
        super.onDownloadingEvent(downloadingEvent);
        String url = downloadingEvent.url;
        double progressPre = downloadingEvent.progressPre;
        Logger.i(TAG, "onDownloadingEvent-url : " + url + ",progressPre : " + progressPre + ",downloadType : " + downloadingEvent.type);
        // The adapter finds the grid item by URL; a URL that matches no item changes nothing.
        adapter.setDownloadingStatus(url, progressPre);
    }

    @Override
    public void onDownloadFinishEvent(DownloadFinishEvent downloadFinishEvent) {
        super.onDownloadFinishEvent(downloadFinishEvent);
        String url = downloadFinishEvent.url;
        String type = downloadFinishEvent.type;
        adapter.setDownloadFinishStatus(url);
        // The counter is refreshed 400 ms later rather than at once, through the handler that
        // onDestroy clears.
        handler.postDelayed(this::downloadFinishUi, 400);
    }

    @Override
    public void onDownloadFailureEvent(DownloadFailureEvent downloadFailEvent) {
        super.onDownloadFailureEvent(downloadFailEvent);
        String url = downloadFailEvent.url;
        String type = downloadFailEvent.type;
        // A failure only marks the item; the counter is not refreshed here.
        adapter.setDownloadFailStatus(url);
    }

    @Override
    public void showDeleteEnableUi(boolean enable) {
        btn_delete.setEnabled(enable);
    }

    @Override
    public void showDownloadEnableUi(boolean enable) {
        btn_download.setEnabled(enable);
    }

    @Override
    public void downloadFinishUi() {
        // The button is shown only once the total is positive and is never hidden here; with 3
        // finished of 5 total, those two numbers fill the album_file_download_progress format.
        int finishCount = viewModel.getDownloadFinishSize(this);
        int totalCount = viewModel.getDownloadTotalSize(this);
        if (totalCount > 0) {
            btn_download_list.setVisibility(View.VISIBLE);
            btn_download_list.setText(getString(R.string.album_file_download_progress, finishCount, totalCount));
        }
    }

}
