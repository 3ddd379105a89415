/*
 * Calls DeviceMainViewModel directly, without a screen, built on the app database's downloads
 * repository and a devices repository. Its Rx calls are chained so one result feeds the next.
 * takePhoto's response gives the URL that downloadPhoto saves. recordVideo(1) starts a recording,
 * recordVideo(0) stops it, and playbackVideos then lists the card. Subscribers put their results
 * into holders that TestApp.waitUntil polls from the test thread.
 */
package cc.evdedor.c1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.album.DownloadsRepository;
import cc.evdedor.c1.device.data.DeviceFileResponse;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.device.main.DeviceMainViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The camera calls of the C1 main screen, through its view model, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceMainViewModelTest {

    @Test
    public void aPhotoTakenOnTheCameraLandsInThePhonesCameraFolderAndARecordingJoinsThePlaybackList() {
        DeviceMainViewModel viewModel = new DeviceMainViewModel(new DownloadsRepository(AppDatabase.getInstance(TestApp.instance)), new DevicesRepository());
        // Stays null until the chain emits, so null means the chain has not finished yet rather
        // than failed.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        viewModel.takePhoto().flatMap(response -> viewModel.downloadPhoto(TestApp.instance, response.data.url)).subscribe(saved::set);
        TestApp.waitUntil(() -> saved.get() != null);
        assertTrue(saved.get());
        File[] photos = FileHelper.deviceMyVpVideoDir(TestApp.instance).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);

        List<DeviceFileResponse> videos = new ArrayList<>();
        // The list holds two videos, the recording already on the card and the one just made, and
        // both have HTTP URLs under general_record.
        viewModel.recordVideo(1).flatMap(started -> viewModel.recordVideo(0)).flatMap(stopped -> viewModel.playbackVideos())
                .subscribe(list -> { videos.addAll(list); });
        TestApp.waitUntil(() -> videos.size() == 2);
        assertTrue(videos.get(0).getVideoHttpUrl().contains("/files/auto_video/general_record/REC_"));
    }
}
