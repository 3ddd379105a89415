/*
 * Checks that files in the old download folders move into the phone album folders when the app
 * starts, without overwriting a file of the same name already there. The BeforeClass hook writes
 * the files through TestApp.beforeCreate, before the application is created. The test then waits
 * for the move, which may finish after start.
 */
package cc.evdedor.c1;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AlbumMigrationTest {

    /**
     * Any write failure is turned into an AssertionError, so a fixture that cannot be written
     * fails the run instead of being skipped silently.
     */
    private static void write(File file, String text) {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @BeforeClass
    public static void filesOfTheOldAlbum() {
        TestApp.beforeCreate = app -> {
            write(new File(FileHelper.deviceAdasVideoDownloadDir(app), "FCW_0001.mp4"), "old fcw");
            write(new File(FileHelper.deviceMyVpVideoDownloadDir(app), "SNAP_0001.jpg"), "old snap");
            // A file with the same name already sits in the new folder. Its content "kept" must
            // survive, and the old copy must stay behind in the download folder.
            write(new File(FileHelper.deviceMyVpVideoDir(app), "SNAP_0001.jpg"), "kept");
        };
    }

    @Test
    public void theOldAlbumMovesIntoThePhoneAlbumAtStartKeepingWhatIsThere() throws Exception {
        File fcw = new File(FileHelper.deviceAdasVideoDir(TestApp.instance), "FCW_0001.mp4");
        TestApp.waitUntil(fcw::exists);
        assertEquals("old fcw", new String(java.nio.file.Files.readAllBytes(fcw.toPath())));
        // The FCW download folder must be empty afterwards, which shows the file was moved rather
        // than copied.
        assertEquals(0, FileHelper.deviceAdasVideoDownloadDir(TestApp.instance).list().length);
        File snap = new File(FileHelper.deviceMyVpVideoDir(TestApp.instance), "SNAP_0001.jpg");
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(snap.toPath())));
        assertTrue(new File(FileHelper.deviceMyVpVideoDownloadDir(TestApp.instance), "SNAP_0001.jpg").exists());
    }
}
