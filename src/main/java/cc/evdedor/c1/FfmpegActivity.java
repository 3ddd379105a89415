/*
 * Runs three fixed FFmpeg commands from buttons. One grabs a frame from a video into a PNG and
 * shows it, one cuts a ten-second clip without re-encoding, and one re-encodes a video with
 * libx264 at 640x352. Each command is an argv-style array passed to FFmpegRun.execute, with a
 * listener that logs start and end. Output files go to the app's external cache directory.
 */
package cc.evdedor.c1;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.download.DownloadManager;

import com.sydalin.video.ffmpeg.FFmpegRun;

import java.io.File;

public class FfmpegActivity extends AppCompatActivity {
    private static final String TAG = "FfmpegActivity";
    /**
     * Set in onCreate before any button can be pressed; extractFrame's listener shows the decoded
     * frame here.
     */
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg);
        iv = findViewById(R.id.iv);
        findViewById(R.id.btn_extract_frame).setOnClickListener(v -> extractFrame());
        findViewById(R.id.btn_trim_video).setOnClickListener(v -> trimVideo());
        findViewById(R.id.btn_compress_video).setOnClickListener(v -> compressVideo());
    }

    public void extractFrame() {
        String path = new File(getExternalCacheDir(), "a.png").getAbsolutePath();
        // Seeks to 8 seconds before opening the input and writes exactly one frame as an image; -y
        // overwrites any a.png left by an earlier run.
        FFmpegRun.execute(new String[] {"ffmpeg", "-ss", "00:00:08", "-i", DownloadManager.getInstance(this).pointed("http://media.example/sample.mp4"), "-vframes", "1", "-f", "image2", "-y", path  },
         new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Logger.i(TAG, "extractFrame-onStart");
            }

            @Override
            public void onEnd(int result) {
                Logger.i(TAG, "extractFrame-onEnd");
                // If the file cannot be decoded, decodeFile returns null and the image view is
                // cleared.
                iv.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        });
    }

    public void trimVideo() {
        // Takes 10 seconds starting at 20 seconds, so 00:20 to 00:30, copying streams without
        // re-encoding. -avoid_negative_ts 1 shifts timestamps so the output does not start below
        // zero.
        FFmpegRun.execute(new String[] {"ffmpeg", "-y", "-ss", "00:00:20", "-t", "00:00:10", "-accurate_seek", "-i", new File(getExternalCacheDir(), "input.mp4").getAbsolutePath(), "-codec", "copy", "-avoid_negative_ts", "1", new File(getExternalCacheDir(), "output.mp4").getAbsolutePath()},
         new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Logger.i(TAG, "trimVideo-onStart");
            }

            @Override
            public void onEnd(int result) {
                Logger.i(TAG, "trimVideo-onEnd");
            }
        });
    }

    public void compressVideo() {
        // Re-encodes video with libx264 at the ultrafast preset and CRF 28, where a higher value
        // gives a smaller, lower-quality file. It scales to 640x352 on two threads; -strict -2
        // allows experimental codecs.
        FFmpegRun.execute(new String[] {"ffmpeg", "-threads", "2", "-y", "-i",
                new File(getExternalCacheDir(), "output.MP4").getAbsolutePath(),
                "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "28", "-acodec",
                "copy", "-ar", "44100", "-ac", "2", "-b:a", "12k", "-s", "640x352",
                new File(getExternalCacheDir(), "compress.MP4").getAbsolutePath()},
         new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Logger.i(TAG, "compressVideo-onStart");
            }

            @Override
            public void onEnd(int result) {
                Logger.i(TAG, "compressVideo-onEnd");
            }
        });
    }
}
