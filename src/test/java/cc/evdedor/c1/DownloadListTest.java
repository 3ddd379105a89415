/*
 * Drives the download screen under Robolectric against two tasks that are seeded twice: once in
 * the engine's JSON task file and once as repository rows. It checks that tapping a row's
 * controller moves the video to the complete list, and that a long-press delete removes only the
 * photo. Both stores use ids 1 and 2 and the same device paths, so the screen can match each row
 * to its task. The photo file is created empty beforehand and the video file is not, so the
 * video's length of 98304 bytes afterwards shows that the resumed download wrote it.
 */
package cc.evdedor.c1;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.album.DownloadsRepository;
import cc.evdedor.c1.device.data.DeviceFileEntity;
import cc.evdedor.c1.device.download.DownloadActivity;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloadListTest {

    /**
     * Builds a repository row whose source URL and relative path point at the same device file.
     * The thumbnail is always the snapshot image. The download id is set equal to the row id, so
     * it lines up with the id of the same file in the JSON task list.
     */
    private static DeviceFileEntity task(long id, String type, String path, long size) {
        DeviceFileEntity entity = new DeviceFileEntity();
        entity.setId(id);
        entity.setTypeOfMedia(type);
        entity.setSource(AlbumHelper.getFileHttpUrl("files/" + path));
        entity.setThumbnail(AlbumHelper.getFileHttpUrl("files/self_vp/SNAP_0001.jpg"));
        entity.setRelativePath(path);
        entity.setSize(size);
        entity.setDownloadId(id);
        return entity;
    }

    private static View row(RecyclerView list, int position) {
        // Runs pending main-looper work first so the list has bound its holders. If no holder
        // exists for the position, findViewHolderForAdapterPosition returns null and this helper
        // throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDownloadListResumesAPausedTaskAndCancelsAFinishedOne() throws Exception {
        File dir = TestApp.instance.getExternalCacheDir();
        File video = new File(dir, "FCW_0001.mp4");
        File photo = new File(dir, "SNAP_0001.jpg");
        photo.createNewFile();
        // tasks that an earlier run of the engine left: a paused video and a finished photo
        try (FileWriter out = new FileWriter(new File(TestApp.instance.getFilesDir(), "dash_tasks.json"))) {
            // The destinations are the absolute paths of the two files in the external cache
            // directory, spliced into the JSON text by string concatenation. Both tasks start with
            // totalSize and downloadedSize at 0.
            out.write("[{\"id\":1,\"source\":\"" + AlbumHelper.getFileHttpUrl("files/adas_video/fcw/FCW_0001.mp4") + "\",\"destination\":\""
                    + video + "\",\"totalSize\":0,\"downloadedSize\":0,\"status\":2},"
                    + "{\"id\":2,\"source\":\"" + AlbumHelper.getFileHttpUrl("files/self_vp/SNAP_0001.jpg") + "\",\"destination\":\""
                    + photo + "\",\"totalSize\":0,\"downloadedSize\":0,\"status\":3}]");
        }
        DownloadsRepository downloads = new DownloadsRepository(AppDatabase.getInstance(TestApp.instance));
        // These sizes are the ones the finished files are checked against: 96 * 1024 = 98304 bytes
        // for the video and 24 * 1024 = 24576 for the photo. blockingAwait makes each insert
        // complete before the screen is built.
        downloads.insert(task(1, "DeviceVideo", "adas_video/fcw/FCW_0001.mp4", 96 * 1024)).blockingAwait();
        downloads.insert(task(2, "DeviceImage", "self_vp/SNAP_0001.jpg", 24 * 1024)).blockingAwait();

        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity screen = controller.get();
        RecyclerView downloading = screen.findViewById(R.id.downloadingList);
        RecyclerView complete = screen.findViewById(R.id.completeList);
        // The screen must first show one task in each list before anything is clicked.
        TestApp.waitUntil(() -> downloading.getAdapter().getItemCount() == 1 && complete.getAdapter().getItemCount() == 1);

        // Clicks the controller view of the only downloading row. The following wait then needs
        // the video to join the complete list, which leaves the downloading list empty.
        row(downloading, 0).findViewById(R.id.controller).performClick();
        TestApp.waitUntil(() -> complete.getAdapter().getItemCount() == 2);
        assertEquals(96 * 1024, video.length());
        assertEquals(0, downloading.getAdapter().getItemCount());

        // Position 1 of the complete list must hold the photo, since the checks below show that
        // the delete removed the photo and kept the video.
        row(complete, 1).performLongClick();
        DeviceMainTest.tapDialog(R.string.delete);
        TestApp.waitUntil(() -> complete.getAdapter().getItemCount() == 1);
        assertFalse(photo.exists());
        assertTrue(video.exists());

        controller.destroy();
        assertEquals(0, screen.getDisposable().size()); // the polling ends with the screen
    }
}
