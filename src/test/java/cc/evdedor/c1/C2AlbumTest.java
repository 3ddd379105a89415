/*
 * Tests AllFileActivity, the C2 file album, against TestApp's C2 camera. record adds a file for
 * camera 0 (front) or camera 1 (rear) and returns its path. The tests cover paging by date, the
 * rear tab, previewing a file, and deleting and downloading selected files. They also cover the
 * download list's counter, failure text, deletion and opening, and a download paused and resumed
 * from its partial file. The helpers open the album for the camera's UUID, count all rows or only
 * file rows, tap a row by file name, and select a file through the options menu.
 */
package cc.evdedor.c1;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.evdedor.c1.deviceNew.main.DeviceBaseVideoPlayer;
import cc.evdedor.c2.DeviceManager;
import cc.evdedor.c2.business.file.AllFileActivity;
import cc.evdedor.c2.business.file.DownloadListActivity;
import cc.evdedor.c2.business.file.FileContent;
import cc.evdedor.c2.business.file.FileTypeAdapter;
import cc.evdedor.c2.business.file.PreviewActivity;
import cc.evdedor.c2.business.setting.SettingApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class C2AlbumTest {

    private static AllFileActivity open(boolean noRear) {
        DeviceEntity device = new DeviceEntity();
        // The album works on the current device, so a device whose id is the camera's UUID
        // property is made current before the screen starts.
        device.deviceID = TestApp.c2Camera.property("Camera.menu.UUID");
        DeviceManager.getInstance().setCurrentDevice(device);
        return Robolectric.buildActivity(AllFileActivity.class, new Intent().putExtra("isNoRear", noRear)).setup().get();
    }

    private static int rows(AllFileActivity album) {
        // Counts every adapter row, not only files: with one file recorded, the tests expect 2
        // rows, and with three files, 4.
        return ((RecyclerView) album.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static long files(AllFileActivity album) {
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Only FileContent entries count, so the rows that are not files are left out.
        return ((FileTypeAdapter) list.getAdapter()).getData().stream().filter(row -> row instanceof FileContent).count();
    }

    /**
     * Taps the row of the file (its name without folders).
     */
    private static void tapFile(AllFileActivity album, String name) {
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Rows show the bare name, so everything up to the last '/' is cut; "a/b/X.mp4" gives
        // "X.mp4". With no '/', lastIndexOf is -1 and the whole name is kept.
        String simple = name.substring(name.lastIndexOf('/') + 1);
        // Only attached children are searched, so the row must be laid out on screen. The callers
        // idle the main looper before calling this.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().startsWith(simple)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + simple);
    }

    /**
     * Selects the file and presses the button (delete or download).
     */
    private static void select(AllFileActivity album, String name, int button) {
        // Menu item 1 is clicked and the looper idled before the row tap that selects the file.
        shadowOf(album).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        tapFile(album, name);
        album.findViewById(button).performClick();
    }

    @Test
    public void theFilesComeByDateAPageAtATimeFromTheFrontOrRearCamera() {
        // 25 front files, more than one page. The first load shows 20, and scrolling to the last
        // row loads the other 5.
        for (int i = 0; i < 25; i++) TestApp.c2Camera.record(0, new byte[10]);
        String rear = TestApp.c2Camera.record(1, new byte[10]);
        AllFileActivity album = open(false);
        TestApp.waitUntil(() -> files(album) == 20);
        RecyclerView list = album.findViewById(R.id.recyclerView);
        list.scrollToPosition(rows(album) - 1);
        TestApp.waitUntil(() -> files(album) == 25);

        album.findViewById(R.id.rbRear).performClick();
        // The rear tab lists the single rear file, which gives 2 rows.
        TestApp.waitUntil(() -> rows(album) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        tapFile(album, rear);
        // Opened with isNoRear true, the album hides the front/rear switch.
        assertEquals(View.GONE, open(true).findViewById(R.id.rgCamera).getVisibility());
    }

    @Test
    public void aTappedFileIsPreviewedInThePlayer() {
        String clip = TestApp.c2Camera.record(0, new byte[10]);
        AllFileActivity album = open(false);
        TestApp.waitUntil(() -> rows(album) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        tapFile(album, clip);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceBaseVideoPlayer player = screen.findViewById(R.id.videoPlayer);
        // The preview streams over HTTP from the host SettingApi reports, with the recorded path
        // appended.
        assertEquals("http://" + SettingApi.INSTANCE.getHost() + "/" + clip, player.getUrl());
        assertEquals(screen.getString(R.string.preview_video_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFilesAreDeletedOnTheCameraOrDownloadedAndTheListFollowsThem() {
        String deleted = TestApp.c2Camera.record(0, new byte[10]);
        // 2000 bytes, unlike the 10-byte files around it, so the downloaded length can be matched
        // to this file.
        String kept = TestApp.c2Camera.record(0, new byte[2000]);
        String lost = TestApp.c2Camera.record(0, new byte[10]);
        AllFileActivity album = open(false);
        TestApp.waitUntil(() -> rows(album) == 4);
        shadowOf(Looper.getMainLooper()).idle();

        select(album, deleted, R.id.btnDelete);
        // The file must disappear from the camera, and the list must drop from 4 rows to 3.
        TestApp.waitUntil(() -> !TestApp.c2Camera.fileNames().contains(deleted));
        TestApp.waitUntil(() -> rows(album) == 3);

        select(album, kept, R.id.btnDownload);
        // A finished download lands under its bare name in the ADAS video folder of the c1
        // FileHelper.
        File downloaded = new File(cc.evdedor.c1.FileHelper.deviceAdasVideoDir(album), kept.substring(kept.lastIndexOf('/') + 1));
        TestApp.waitUntil(downloaded::exists);
        assertEquals(2000, downloaded.length());

        // the card is taken out before the next download starts
        TestApp.c2Camera.setCardSize(0);
        // This download starts with a card size of 0, and the download list is expected to report
        // it as failed with HTTP 404.
        select(album, lost, R.id.btnDownload);

        // Menu item 2 opens the download list.
        shadowOf(album).clickMenuItem(2);
        Intent downloads = shadowOf(album).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), downloads.getComponent().getClassName());
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, downloads).setup().get();
        TextView info = list.findViewById(R.id.tv_download_info);
        // The counter reads 1/2 with one download finished and one failed. It reads 1/1 once the
        // failed one is deleted.
        TestApp.waitUntil(() -> "1/2".contentEquals(info.getText()) && Screens.visibleTexts(list.getWindow().getDecorView()).contains(list.getString(R.string.download_failed) + ": HTTP 404"));

        // the failed one is deleted, the finished one opens its album
        Screens.tap(list.getWindow().getDecorView(), lost.substring(lost.lastIndexOf('/') + 1));
        // The delete is confirmed in the dialog that the row tap opens.
        DeviceMainTest.tapDialog(R.string.delete);
        TestApp.waitUntil(() -> "1/1".contentEquals(info.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(list.getWindow().getDecorView(), kept.substring(kept.lastIndexOf('/') + 1));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), opened.getComponent().getClassName());
        // The finished file opens in LocalAlbumActivity at item 0.
        assertEquals(0, opened.getIntExtra("showItem", -1));
        // Deleting the failed download must leave the finished file in place.
        assertTrue(new File(cc.evdedor.c1.FileHelper.deviceAdasVideoDir(album), kept.substring(kept.lastIndexOf('/') + 1)).exists());
    }

    @Test
    public void aDownloadPausesAndGoesOnFromWhereItStopped() throws Exception {
        // 6 << 20 bytes is 6 MiB, enough for the transfer to be paused part way. The Random seeded
        // with 7 gives the same bytes on every run.
        byte[] content = new byte[6 << 20];
        new java.util.Random(7).nextBytes(content);
        String clip = TestApp.c2Camera.record(0, content);
        String name = clip.substring(clip.lastIndexOf('/') + 1);
        AllFileActivity album = open(false);
        TestApp.waitUntil(() -> rows(album) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        select(album, clip, R.id.btnDownload);

        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        // Waits for a percentage of 1 or more, such as "37%", so some bytes have arrived before
        // the pause; "0%" does not match.
        TestApp.waitUntil(() -> Screens.visibleTexts(list.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("[1-9]\\d*%")));
        View row = (View) Screens.withText(list.getWindow().getDecorView(), name).getParent();
        ((android.view.ViewGroup) row).getChildAt(1).performClick();
        TestApp.waitUntil(() -> Screens.visibleTexts(list.getWindow().getDecorView()).contains(list.getString(R.string.download_paused)));
        // The partial file sits under the same name in the download folder of the c2 FileHelper.
        // Its length must lie strictly between 0 and the full size.
        File part = new File(cc.evdedor.c2.business.file.FileHelper.INSTANCE.downloadDir(list), name);
        long fetched = part.length();
        assertTrue(fetched > 0 && fetched < content.length);

        // Tapping progress_right_image resumes the download. The finished file must equal the
        // source byte for byte, so the resumed part joins the fetched part without gaps or
        // repeats.
        list.findViewById(R.id.progress_right_image).performClick();
        File downloaded = new File(cc.evdedor.c1.FileHelper.deviceAdasVideoDir(list), name);
        TestApp.waitUntil(downloaded::exists);
        assertTrue(java.util.Arrays.equals(content, java.nio.file.Files.readAllBytes(downloaded.toPath())));
    }
}
