/*
 * Exercises the phone's local album. A video and a snapshot are written into the app's folders,
 * and the album screen is opened and turned to landscape. The video is opened in the viewer until
 * it plays, then deleted in select mode. A snapshot is shared to the com.tencent.mm package after
 * that package is made resolvable. The screen keeps its tabs as RecyclerViews inside a ViewPager,
 * and the list helper picks the shown, non-empty one after switching pages. A final recreate
 * checks that the snapshot tab still lists two items.
 */
package cc.evdedor.c1;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import static cc.evdedor.c1.AppStartTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * w411dp-h891dp gives a portrait phone-sized screen, and the test later adds +land to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
public class LocalAlbumTest {

    /**
     * Switches the pager to the given page and waits until one of its children is a shown
     * RecyclerView with a non-empty adapter, then returns that child. A ViewPager can also hold
     * neighbouring pages as children, so visibility picks the current one. The helper throws
     * AssertionError if no child matches, and ClassCastException if a pager child is not a
     * RecyclerView.
     */
    private static RecyclerView list(LocalAlbumActivity album, int page) {
        ViewPager pager = album.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        TestApp.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = (RecyclerView) pager.getChildAt(i);
                if (list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) return true;
            }
            return false;
        });
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) return list;
        }
        throw new AssertionError("no list");
    }

    @Test
    public void thePhonesAlbumListsViewsDeletesAndShares() throws Exception {
        // Both storage permissions are granted up front, so the album can read and delete files
        // without a runtime request.
        shadowOf(TestApp.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a phone, the public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        File video = new File(FileHelper.deviceAdasVideoDir(TestApp.instance), "fcw_20261217.mp4");
        // The video is left as an empty file, while the photo is a real 8x8 JPEG.
        new FileOutputStream(video).close();
        File photo = new File(FileHelper.deviceMyVpVideoDir(TestApp.instance), "snap_20261217.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ActivityController<LocalAlbumActivity> screen = Robolectric.buildActivity(LocalAlbumActivity.class).setup();
        LocalAlbumActivity album = screen.get();
        // Adding +land and calling configurationChange must keep the same activity instance, so
        // the screen handles the rotation itself instead of being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(album, screen.get());
        RecyclerView adas = list(album, 0);
        assertEquals(2, adas.getAdapter().getItemCount());
        adas.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumViewerActivity.class.getName(), open.getComponent().getClassName());
        AlbumViewerActivity viewer = Robolectric.buildActivity(AlbumViewerActivity.class, open).setup().get();
        // The viewer's first pager child is cast to the player, and the test waits until it
        // reaches the playing state.
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildAt(0);
        TestApp.waitUntil(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);

        // tv_select enters selection mode and shows the option bar. A row click then selects that
        // row and enables delete.
        album.findViewById(R.id.tv_select).performClick();
        assertTrue(album.findViewById(R.id.ll_option).isShown());
        TestApp.waitUntil(() -> adas.findViewHolderForAdapterPosition(1) != null);
        adas.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(album.findViewById(R.id.btn_delete).isEnabled());
        album.findViewById(R.id.btn_delete).performClick();
        // Deleting removes the file from disk and empties the tab's adapter.
        TestApp.waitUntil(() -> !video.exists() && adas.getAdapter().getItemCount() == 0);

        RecyclerView snapshots = list(album, 1);
        TestApp.waitUntil(() -> snapshots.findViewHolderForAdapterPosition(1) != null);
        snapshots.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The component is registered with a MAIN/LAUNCHER filter so that the package manager
        // resolves com.tencent.mm as a launchable app.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(album.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(album.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        album.findViewById(R.id.btn_share).performClick();
        // The share button opens a sheet, and its option opens a second, confirm dialog. Each is
        // taken as the latest dialog in turn.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_wechat_session).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvToWechatShare).performClick();
        // Confirming logs the localAlbumVideoShare event, closes the confirm dialog and starts an
        // intent to that package carrying one stream, the selected snapshot.
        assertTrue(logged("UMAnalytics", "localAlbumVideoShare"));
        assertFalse(confirm.isShowing());
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        screen.recreate(); // the tabs the system makes again keep their types
        // After recreate the activity is a new instance, so the list is fetched again through
        // screen.get().
        assertEquals(2, list(screen.get(), 1).getAdapter().getItemCount());
    }
}
