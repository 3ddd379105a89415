/*
 * Shows the phone's locally saved album in two tabs, ADAS videos and snapshots, each one a
 * LocalAlbumFragment inside a ViewPager. A select mode turns on checkboxes in both tabs' adapters
 * and shows a bottom bar with delete and share buttons. That bar is enabled only while at least
 * one item is checked in either tab. Storage permissions are checked when the screen opens and
 * before deleting. The permission result callback uses the request code to decide whether to
 * reload both tabs or run the delete. Deletion runs on a worker thread and removes each deleted
 * item on the UI thread, while sharing merges the checked items of both tabs and hands content
 * URIs to WeChat.
 */
package cc.evdedor.c1.deviceNew.album.local;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.Constant;
import cc.evdedor.c1.R;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAlbumActivity extends BaseActivity implements ILocalAlbumView, View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "LocalAlbumActivity";

    TabLayout tabLayout;
    TextView tv_select;
    ViewPager viewPager;
    PagerAdapter albumPagerAdapter;
    LinearLayout ll_option;
    Button btn_delete;
    Button btn_share;
    LocalAlbumFragment adasFragment;
    LocalAlbumFragment snapshotFragment;

    /**
     * Index of the tab the user last moved to; it is written only by onPageSelected.
     */
    int selectPosition = 0;

    /**
     * Toggled by clickSelect, and it drives the label of tv_select, the visibility of the bottom
     * bar and the checked status of both adapters.
     */
    boolean isSelectMode = false;

    /**
     * The two request codes tell onRequestPermissionsResult which action to resume once storage
     * permissions are granted.
     */
    private final int FILE_PERMISSION_DELETE_ALBUM_REQUEST_CODE = 1;
    private final int FILE_PERMISSION_INIT_ACTIVITY_REQUEST_CODE = 2;

     /**
      * Extra showItem 0 opens the first (ADAS) tab, because onCreate passes it straight to
      * setCurrentItem; an analytics event with the entry route is recorded as well.
      */
     public static void startAdasAlbum(Context context) {
        Intent intent = new Intent(context, LocalAlbumActivity.class);
        intent.putExtra("showItem", 0);
        context.startActivity(intent);

        Map<String, String> param = new HashMap<>();
        param.put("enterRoute", "设备多媒体下载管理页面");
        MobclickEvent.record(context, "enterLocalAlbum", param);
    }

    /**
     * Extra showItem 1 opens the second (snapshot) tab; the same analytics event is recorded as in
     * startAdasAlbum.
     */
    public static void startSnapshotAlbum(Context context) {
        Intent intent = new Intent(context, LocalAlbumActivity.class);
        intent.putExtra("showItem", 1);
        context.startActivity(intent);

        Map<String, String> param = new HashMap<>();
        param.put("enterRoute", "设备多媒体下载管理页面");
        MobclickEvent.record(context, "enterLocalAlbum", param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The tabs are linked before the adapter is set; TabLayout follows adapter changes on the
        // pager, so it picks up the titles once setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);

        albumPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        albumPagerAdapter.setTitles(titles());
        // Besides building the list, fragments() assigns adasFragment and snapshotFragment, and
        // every other method here reads those two fields, so this call must stay in onCreate.
        albumPagerAdapter.setFragments(fragments());

        viewPager.setAdapter(albumPagerAdapter);

        viewPager.addOnPageChangeListener(this);

        // A missing extra falls back to 0, the ADAS tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("showItem", 0));

        ll_option = findViewById(R.id.ll_option);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        // No callback is passed, so if permissions are already held nothing runs here because each
        // fragment loads its own files in onViewCreated; on a later grant,
        // onRequestPermissionsResult reloads both tabs.
        checkFilePermissions(FILE_PERMISSION_INIT_ACTIVITY_REQUEST_CODE, null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_select) {
            clickSelect();
        } else if (v == btn_delete) {
            // If permissions are missing, the lambda is not kept; deletion resumes in
            // onRequestPermissionsResult through request code 1.
            checkFilePermissions(FILE_PERMISSION_DELETE_ALBUM_REQUEST_CODE, () -> deleteFiles());
        } else if (v == btn_share) {
            showShareUi();
        }
    }

    /**
     * Entering or leaving select mode clears every item's isSelect in both adapters, because
     * setCheckedStatus resets them, so the bar always starts disabled; the null checks cover a
     * fragment whose view, and so its adapter, has not been created yet.
     */
    private void clickSelect() {
        isSelectMode = !isSelectMode;
        tv_select.setText(isSelectMode ? R.string.cancel : R.string.select);
        ll_option.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

        if (adasFragment.getAdapter() != null) {
            adasFragment.getAdapter().setCheckedStatus(isSelectMode);
        }
        if (snapshotFragment.getAdapter() != null) {
            snapshotFragment.getAdapter().setCheckedStatus(isSelectMode);
        }

        updateBottomButtonState();
    }

    /**
     * The callback runs at once only when both read and write storage are already granted;
     * otherwise both permissions are requested together under requestCode.
     */
    private void checkFilePermissions(int requestCode, Runnable callback) {
        List<String> permissions = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContainerUtil.isEmpty(permissions)) {
            if (callback != null) {
                callback.run();
            }
        } else {
            PermissionHelper.requestPermissions(this, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied permission is enough to show the explanation dialog and stop, so neither
        // the reload nor the delete runs.
        for(int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.read_external_storage_permission_reason));
                return;
            }
        }

        if (requestCode == FILE_PERMISSION_DELETE_ALBUM_REQUEST_CODE) {
            deleteFiles();
        } else if (requestCode == FILE_PERMISSION_INIT_ACTIVITY_REQUEST_CODE) {
            // After a first grant at startup, both tabs query their files again.
            albumPagerAdapter.notifyDataSetChanged();
            adasFragment.getFiles();
            snapshotFragment.getFiles();
        }
    }

    /**
     * The checked items are collected on the UI thread. The worker thread then deletes each file
     * and posts a removal to the UI thread only when delete() returns true. The dialog is
     * dismissed in a post queued after all of those removals, so it closes after they have run.
     */
    void deleteFile(LocalAlbumAdapter adapter) {
        if (ContainerUtil.isEmpty(adapter.getCheckedLocalAlbumDatas())) {
            return;
        }

        if (adapter != null) {
            List<LocalAlbumData> fileDatas = adapter.getCheckedLocalAlbumDatas();
            if (ContainerUtil.isEmpty(fileDatas)) {
                return;
            }

            Dialog dialog = showLoadingDialog(this, R.string.deleting);
            new Thread(() -> {
                for(LocalAlbumData data : fileDatas) {
                    File file = data.file;
                    // Null or already missing files are skipped, and their items stay in the list.
                    if (file != null && file.exists()) {
                        boolean isDeleted = file.delete();
                        Logger.i(TAG, "deleteFiles-file : " + file.getAbsolutePath() + ",deleted : " + isDeleted);
                        if (isDeleted) {
                            runOnUiThread(() -> {
                                adapter.removeAlbumData(data);
                            });
                        }
                    }
                }

                runOnUiThread(() -> {
                    dismissDialog(dialog);
                });
            }).start();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each tab is handled on its own, so a tab with checked items gets its own loading dialog and
     * worker thread.
     */
    private void deleteFiles() {
        if (adasFragment.getAdapter() != null) {
            deleteFile(adasFragment.getAdapter());
        }
        if (snapshotFragment.getAdapter() != null) {
            deleteFile(snapshotFragment.getAdapter());
        }
    }

    /**
     * The share event is recorded before any check. Checked items are merged ADAS first, then
     * snapshot, and nothing happens if neither tab has any.
     */
    private void shareFiles() {
        Map<String, String> param = new HashMap<>();
        param.put("shareType", "微信");
        MobclickEvent.record(this, "localAlbumVideoShare", param);

        List<LocalAlbumData> allShareDatas = new ArrayList<>();
        if (adasFragment.getAdapter() != null) {
            List<LocalAlbumData> albumDatas = adasFragment.getAdapter().getCheckedLocalAlbumDatas();
            if (!ContainerUtil.isEmpty(albumDatas)) {
                allShareDatas.addAll(albumDatas);
            }
        }

        if (snapshotFragment.getAdapter() != null) {
            List<LocalAlbumData> albumDatas = snapshotFragment.getAdapter().getCheckedLocalAlbumDatas();
            if (!ContainerUtil.isEmpty(albumDatas)) {
                allShareDatas.addAll(albumDatas);
            }
        }

        if (ContainerUtil.isEmpty(allShareDatas)) {
            return;
        }

        wechatShare(allShareDatas);
    }

    /**
     * Nothing happens unless BaseUtil.isWechatValid passes. Each file is turned into a content URI
     * under the app's FileProvider authority; getUriForFile throws IllegalArgumentException for a
     * file outside the provider's configured paths.
     */
    private void wechatShare(List<LocalAlbumData> shareDatas) {
        if (BaseUtil.isWechatValid(this)) {
            ArrayList<Uri> files = new ArrayList<>();
            for (LocalAlbumData data : shareDatas) files.add(FileProvider.getUriForFile(this, Constant.FILE_PROVIDER_AUTHORITY, data.file));
            BaseUtil.startWechat(this, files);
        }
    }

    /**
     * The order must match fragments() and the showItem values: index 0 is ADAS, index 1 is
     * snapshot.
     */
    private String[] titles() {
        String[] titles = new String[2];
        titles[0] = getString(R.string.adas_video);
        titles[1] = getString(R.string.snapshot);

        return titles;
    }

    private List<Fragment> fragments() {
        List<Fragment> fragmentList = new ArrayList<>(2);
        fragmentList.add(adasFragment = new LocalAlbumFragment(LocalAlbumFragment.TYPE_ADAS));
        fragmentList.add(snapshotFragment = new LocalAlbumFragment(LocalAlbumFragment.TYPE_MY_VP));

        return fragmentList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        selectPosition = position;
        // Position 1 is the snapshot tab, so this event counts visits to it.
        if (position == 1) {
            MobclickEvent.record(this, "localAlbumBrowseMyCapture", null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void showShareUi() {
        // The bottom sheet offers only the WeChat session entry, since the timeline entry is
        // hidden; tapping it opens a second confirmation dialog.
        QMUIBottomSheet sheet = new QMUIBottomSheet(this);
        sheet.addContentView(R.layout.dialog_share);

        TextView shareWechat = sheet.findViewById(R.id.share_wechat_session);
        TextView shareWechatCircle = sheet.findViewById(R.id.share_wechat_timeline);
        shareWechatCircle.setVisibility(View.GONE);
        shareWechat.setText(R.string.wechat);
        TextView cancel = sheet.findViewById(R.id.tvCancel);
        shareWechat.setOnClickListener(v -> {
            showShareToWechatUi();
        });
        cancel.setOnClickListener(v -> sheet.cancel());
        sheet.show();
    }

    /**
     * Confirming runs shareFiles and then dismisses; cancel closes the dialog without sharing.
     */
    @Override
    public void showShareToWechatUi() {
        QMUIDialog qmuiDialog = new QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_share_to_wechat)
                .create();

        TextView share = qmuiDialog.findViewById(R.id.tvToWechatShare);
        TextView cancel = qmuiDialog.findViewById(R.id.tvCancel);

        share.setOnClickListener(v -> {
            shareFiles();
            qmuiDialog.dismiss();
        });

        cancel.setOnClickListener(v -> qmuiDialog.cancel());

        qmuiDialog.show();
    }

    /**
     * The flag passed in is not used; the state is worked out again from both adapters in
     * updateBottomButtonState.
     */
    @Override
    public void showDeleteEnableUi(boolean isEnable) {
        updateBottomButtonState();
    }

    @Override
    public void showShareEnableUi(boolean isEnable) {
        updateBottomButtonState();
    }

    /**
     * Enabled when either tab has at least one checked item. For example, ADAS 0 and snapshot 2
     * gives enabled. Both 0, or both adapters null, gives disabled buttons with the greyed
     * drawables, which are set as top icons.
     */
    void updateBottomButtonState() {
        boolean canOperator = false;
        if (adasFragment.getAdapter() != null) {
            if (adasFragment.getAdapter().getCheckedLocalAlbumCount() > 0) {
                canOperator = true;
            }
        }

        if (snapshotFragment.getAdapter() != null) {
            if (canOperator || snapshotFragment.getAdapter().getCheckedLocalAlbumCount() > 0) {
                canOperator = true;
            }
        }

        btn_delete.setEnabled(canOperator);
        btn_share.setEnabled(canOperator);

        int ivDel = canOperator ? R.drawable.icon_equ_album_del : R.drawable.icon_equ_album_del_disable;
        int ivShare = canOperator ? R.drawable.icon_album_share : R.drawable.icon_album_share_disabled;
        btn_delete.setCompoundDrawablesWithIntrinsicBounds(0, ivDel, 0, 0);
        btn_share.setCompoundDrawablesWithIntrinsicBounds(0, ivShare, 0, 0);
    }
}
