package com.sydalin.video.ffmpeg;

/**
 * FFmpeg command lines, words split by single spaces, for FFmpegRun.
 */
public class FFmpegCommands {

    /**
     * Rewraps an MP4 as MPEG-TS without re-encoding; hevc says the video is H.265 rather than
     * H.264.
     */
    public static String mp4ToTs(String mp4Path, String tsPath, boolean hevc) {
        return "ffmpeg -y -i " + mp4Path + " -c copy -bsf:v " + (hevc ? "hevc_mp4toannexb" : "h264_mp4toannexb")
                + " -f mpegts " + tsPath;
    }
}
