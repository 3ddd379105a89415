/*
 * Runs three test screens that hand work to ffmpeg. Their input clips are made with the host's
 * ffmpeg binary and their outputs are checked with ffprobe, so both tools must be on the PATH of
 * the machine running the tests. Each test builds its screen, writes a generated clip where that
 * screen reads, clicks the button for one step, and waits for that step's end message in the log
 * before probing the output file. The frame-extraction step also fetches a clip over HTTP from a
 * MockWebServer that answers byte-range requests.
 */
package cc.evdedor.c1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.device.main.RecordVideoActivity;
import cc.evdedor.c2.TestPlayTsVideoActivity;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static cc.evdedor.c1.AppStartTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FfmpegTest {

    /**
     * Returns ffprobe's stdout for the first video stream, one bare value per line, or an empty
     * string if nothing was printed. The "\\A" delimiter makes Scanner return the whole stream as
     * a single token. Stdout is read before waitFor, so a full output pipe cannot stall the
     * process. For "stream=width,height" the result is two lines, such as "640\n352", which
     * callers join with a comma.
     */
    private static String probe(File video, String entry) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", video.getPath()).start();
        java.util.Scanner scanner = new java.util.Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next().trim() : "";
        process.waitFor();
        return out;
    }

    @Test
    public void theTestScreenTrimsCompressesAndTakesAFrameOfAClipThroughFfmpegRun() throws Exception {
        FfmpegActivity screen = Robolectric.buildActivity(FfmpegActivity.class).setup().get();
        File dir = screen.getExternalCacheDir();
        File input = new File(dir, "input.mp4");
        // testsrc produces a 40-second 1280x720 clip at 10 fps. With -g 10 there is a keyframe
        // every 10 frames, which is one per second. inheritIO sends ffmpeg's messages to the test
        // console.
        Process make = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=40:size=1280x720:rate=10",
                "-pix_fmt", "yuv420p", "-g", "10", "-y", input.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());

        screen.findViewById(R.id.btn_trim_video).performClick();
        TestApp.waitUntil(() -> logged("FfmpegActivity", "trimVideo-onEnd"));
        File trimmed = new File(dir, "output.mp4");
        // ffprobe runs twice on this line. An empty answer is parsed as 0 seconds, which then
        // fails the 9 to 11 second check on the trimmed clip.
        double seconds = Double.parseDouble(probe(trimmed, "format=duration").isEmpty() ? "0" : probe(trimmed, "format=duration"));
        assertTrue(String.valueOf(seconds), seconds >= 9 && seconds <= 11);

        // the phone's storage ignores case: the compress step reads output.MP4
        Files.copy(trimmed.toPath(), new File(dir, "output.MP4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        screen.findViewById(R.id.btn_compress_video).performClick();
        TestApp.waitUntil(() -> logged("FfmpegActivity", "compressVideo-onEnd"));
        // The compressed clip must be 640x352. ffprobe prints the width and height on separate
        // lines, and the newline replace turns them into "640,352".
        assertEquals("640,352", probe(new File(dir, "compress.MP4"), "stream=width,height").replace('\n', ','));

        // the sample clip comes from a server that the setting points the sample's host at
        MockWebServer media = new MockWebServer();
        byte[] clip = Files.readAllBytes(input.toPath());
        // Answers a request without a Range header with the whole clip and status 200. With a
        // header of the form "bytes=N-...", only N is used and the answer is a 206 body from
        // offset N to the end. For a clip of length L and "bytes=100-", it returns bytes 100 to
        // L-1 with Content-Range "bytes 100-(L-1)/L".
        media.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                return new MockResponse().setResponseCode(range == null ? 200 : 206).setHeader("Accept-Ranges", "bytes")
                        .setHeader("Content-Range", "bytes " + from + "-" + (clip.length - 1) + "/" + clip.length)
                        .setBody(new Buffer().write(clip, from, clip.length - from));
            }
        });
        media.start();
        // The mock server's address is stored under the DOWNLOAD_HOST_ key for the host
        // media.example in the WebConstant_KV store.
        new MMKVHelper(screen, "WebConstant_KV").putString("DOWNLOAD_HOST_media.example", "http://127.0.0.1:" + media.getPort());
        screen.findViewById(R.id.btn_extract_frame).performClick();
        TestApp.waitUntil(() -> logged("FfmpegActivity", "extractFrame-onEnd"));
        // The server is shut down only after the end message is logged, so the fetch has finished
        // before the frame is probed.
        media.shutdown();
        // The extracted frame keeps the source clip's full 1280x720 size.
        assertEquals("1280,720", probe(new File(dir, "a.png"), "stream=width,height").replace('\n', ','));
    }

    @Test
    public void theC2TestScreenPlaysItsClipAndRemuxesATsFile() throws Exception {
        ActivityController<TestPlayTsVideoActivity> controller = Robolectric.buildActivity(TestPlayTsVideoActivity.class).setup();
        TestPlayTsVideoActivity screen = controller.get();
        File dir = screen.getExternalFilesDir("c2_download");
        StandardGSYVideoPlayer player = screen.findViewById(R.id.videoPlayer);
        assertEquals("file://" + new File(dir, "2.mp4").getAbsolutePath(), player.getUrl());

        // Writes a transport-stream file with MPEG-2 video and two mp2 audio tracks, both mapped
        // from the same sine input. It uses the file name that the change button's conversion
        // reads, in the same folder.
        Process make = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-map", "0", "-map", "1", "-map", "1", "-c:v", "mpeg2video", "-c:a", "mp2",
                "-y", new File(dir, "FILE20220319-104439F.TS").getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        screen.findViewById(R.id.btnChange).performClick();
        // The listener's log line with return code 0 marks a finished remux, after which 2.2.mp4
        // must be non-empty.
        TestApp.waitUntil(() -> logged("ChangeVideoExecuteListener", "returnCode : 0"));
        assertTrue(new File(dir, "2.2.mp4").length() > 0);
        controller.destroy(); // the player stops with the screen
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void theClipTestScreenRewrapsAnMp4AsTs() throws Exception {
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        // The clip is written into the screen-record folder that the screen reads from, encoded as
        // H.264 with libx264 in yuv420p.
        File dir = FileHelper.screenRecordDir(screen);
        Process make = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-y", new File(dir, "20191107012805-00-00.MP4").getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        screen.findViewById(R.id.btn_to_ts).performClick();
        // The log entry toTs-result:0 marks that the conversion ended with result 0.
        TestApp.waitUntil(() -> logged("RecordVideoActivity", "toTs-result:0"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0",
                new File(dir, "ts2.ts").getPath()).start();
        // With csv=p=0, ffprobe prints only the container name, which must be mpegts for ts2.ts.
        assertEquals("mpegts", new java.util.Scanner(probe.getInputStream()).next().trim());
    }
}
