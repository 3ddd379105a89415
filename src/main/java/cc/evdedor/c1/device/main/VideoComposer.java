/*
 * Each input gets its own MediaExtractor with every track selected, its samples are read in file
 * order into one shared buffer and written to a single MediaMuxer, and offsetUs is advanced after
 * each clip. joinVideo returns true once the muxer stops, and false with a log line on any
 * IOException or RuntimeException.
 */
package cc.evdedor.c1.device.main;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import cc.evdedor.base.util.Logger;

/**
 * Joins MP4 clips of one camera, one after another, into one MP4 without re-encoding: the
 * samples of each clip are copied with their times moved past the clips before it. The first
 * clip's formats are the output's.
 */
public class VideoComposer {
    private static final String TAG = "VideoComposer";
    private final List<String> videoPaths;
    private final String outputPath;

    public VideoComposer(List<String> videoPaths, String outputPath) {
        this.videoPaths = videoPaths;
        this.outputPath = outputPath;
    }

    public boolean joinVideo() {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            long offsetUs = 0;
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (String path : videoPaths) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(path);
                // Maps each extractor track index to the muxer track it is written to.
                int[] outTracks = new int[extractor.getTrackCount()];
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    boolean video = mime != null && mime.startsWith("video/");
                    // Muxer tracks come from the first video and the first non-video track met;
                    // every later track of that kind, in this clip or the next, writes into the
                    // same one.
                    if (video && videoTrack < 0) videoTrack = muxer.addTrack(format);
                    if (!video && audioTrack < 0) audioTrack = muxer.addTrack(format);
                    outTracks[i] = video ? videoTrack : audioTrack;
                    extractor.selectTrack(i);
                }
                // The muxer must start after its tracks are added and before any write; offsetUs
                // grows by at least 1 per clip, so it is 0 only during the first clip and start
                // runs once.
                if (offsetUs == 0) muxer.start();
                long lastUs = 0;
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0);
                    if (info.size < 0) break;
                    info.offset = 0;
                    // Example: if the first clip's latest sample is at 9,000,000 µs, offsetUs
                    // becomes 9,000,001 and the second clip's sample at 0 is written at 9,000,001.
                    info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    // A maximum, since samples of different tracks don't arrive in time order.
                    lastUs = Math.max(lastUs, extractor.getSampleTime());
                    muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                    extractor.advance();
                }
                extractor.release();
                // The extra microsecond keeps the next clip's first sample after this clip's last
                // one.
                offsetUs += lastUs + 1;
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "joinVideo: " + e.getMessage());
            return false;
        } finally {
            if (muxer != null) {
                // Errors from release are swallowed so they don't replace the result already
                // chosen.
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
