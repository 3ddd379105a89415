/*
 * Tests the camera album screens. NewDeviceAlbumActivity lists album folders and opens a
 * sub-folder or a file list by the albumPath extra. AlbumFileActivity shows a folder's files,
 * opens the viewer, downloads selected files to the phone and deletes them from the camera. row()
 * waits until a list row shows the given text and returns it, and the tall screen qualifier gives
 * the lists room for the rows the tests tap.
 */
package cc.evdedor.c1;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.NewDeviceAlbumActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
public class DeviceAlbumTest {

    private static View row(RecyclerView list, String text) {
        // Rows appear only after the album data loads, so the search is repeated until it
        // succeeds.
        TestApp.waitUntil(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        // Only children currently attached to the list are searched, so rows scrolled out of view
        // are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theCamerasAlbumTreeLeadsToItsFilesAndThePhonesAlbum() {
        NewDeviceAlbumActivity root = Robolectric.buildActivity(NewDeviceAlbumActivity.class).setup().get();
        RecyclerView albums = root.findViewById(R.id.recyclerView);
        // The root shows four entries, one of which opens the phone's local album.
        TestApp.waitUntil(() -> albums.getAdapter().getItemCount() == 4);
        row(albums, root.getString(R.string.local_album)).performClick();
        assertEquals(LocalAlbumActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());

        row(albums, root.getString(R.string.album_adas_video)).performClick();
        Intent adas = shadowOf(root).getNextStartedActivity();
        assertEquals("adas_video", adas.getStringExtra("albumPath"));
        NewDeviceAlbumActivity sub = Robolectric.buildActivity(NewDeviceAlbumActivity.class, adas).setup().get();
        RecyclerView subAlbums = sub.findViewById(R.id.recyclerView);
        // adas_video has two sub-folders. Opening fcw gives the file list the path
        // "adas_video/fcw", parent and child joined by a slash.
        TestApp.waitUntil(() -> subAlbums.getAdapter().getItemCount() == 2);
        row(subAlbums, "fcw").performClick();
        Intent files = shadowOf(sub).getNextStartedActivity();
        assertEquals(AlbumFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("adas_video/fcw", files.getStringExtra("albumPath"));
    }

    @Test
    public void anAlbumsFilesAreViewedDownloadedAndDeleted() {
        // Granting storage permissions lets the download write to the phone without a prompt.
        shadowOf(TestApp.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(TestApp.instance, AlbumFileActivity.class).putExtra("albumPath", "adas_video/fcw");
        AlbumFileActivity album = Robolectric.buildActivity(AlbumFileActivity.class, open).setup().get();
        RecyclerView files = album.findViewById(R.id.recyclerview);
        assertEquals("Downloaded files are in the Phone album", ((TextView) album.findViewById(R.id.btn_local_album)).getText().toString());
        // Waits until four files load and position 3 is bound, since later steps click positions 1
        // and 3.
        TestApp.waitUntil(() -> files.getAdapter().getItemCount() == 4 && files.findViewHolderForAdapterPosition(3) != null);

        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Position 1 is FCW_0002, and the viewer gets a path list whose first entry is that file
        // under files/adas_video/fcw.
        assertTrue(viewer.getStringArrayListExtra("paths").get(0).endsWith("/files/adas_video/fcw/FCW_0002.mp4"));

        // In select mode, tapping a row marks it instead of opening the viewer.
        album.findViewById(R.id.tv_select).performClick();
        TestApp.waitUntil(() -> files.findViewHolderForAdapterPosition(1) != null);
        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.waitUntil(() -> files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_select).isShown());
        assertTrue(((ImageView) files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_select)).getDrawable() != null);
        album.findViewById(R.id.btn_download).performClick();
        File downloaded = new File(FileHelper.deviceAdasVideoDir(album), "FCW_0002.mp4");
        // The download is complete when the phone copy reaches 64 * 1024 = 65 536 bytes. It must
        // also carry the camera file's modification time, compared to the second.
        TestApp.waitUntil(() -> downloaded.length() == 64 * 1024);
        long recorded = new File(TestApp.camera.sdcard(), "adas_video/fcw/FCW_0002.mp4").lastModified() / 1000;
        TestApp.waitUntil(() -> downloaded.lastModified() / 1000 == recorded);
        TextView downloads = album.findViewById(R.id.btn_download_list);
        // The download counter must read one of one.
        TestApp.waitUntil(() -> album.getString(R.string.album_file_download_progress, 1, 1).equals(downloads.getText().toString()));
        downloads.performClick();
        assertEquals(AlbumFileDownloadActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        // Select mode is entered again so position 3 can be marked for deletion.
        album.findViewById(R.id.tv_select).performClick();
        TestApp.waitUntil(() -> files.findViewHolderForAdapterPosition(3) != null);
        files.findViewHolderForAdapterPosition(3).itemView.performClick();
        album.findViewById(R.id.btn_delete).performClick();
        File onCamera = new File(TestApp.camera.sdcard(), "adas_video/fcw/FCW_0001.mp4");
        // Deleting removes the file from the camera's card and leaves three rows.
        TestApp.waitUntil(() -> !onCamera.exists() && files.getAdapter().getItemCount() == 3);
        assertFalse(onCamera.exists());
    }
}
