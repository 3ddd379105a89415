package cc.evdedor.c1.device.data;

import cc.evdedor.c1.deviceNew.album.AlbumHelper;

/**
 * A recording the camera offers for playback: its path on the SD card, length and start (seconds).
 */
public class DeviceFileResponse {
    public String relativePath;
    public long durationMs;
    public long createTime;

    public String getVideoRtspUrl() {
        return AlbumHelper.getVideoRtspUrl(relativePath);
    }

    public String getVideoHttpUrl() {
        return AlbumHelper.getFileHttpUrl("files/" + relativePath);
    }

    public long getVideoDurationMs() {
        return durationMs;
    }
}
