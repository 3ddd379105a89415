package cc.evdedor.c1.deviceNew.album.server.business.download;

/**
 * A camera file to download: downloadType 1 into the ADAS-video folder, 2 into the snapshots.
 */
public class DownloadItem {
    public String url;
    public long createTime;
    public long size;
    public String albumPath;
    public int downloadType;
    public int mediaType;

    public DownloadItem(String url, long createTime, long size, String albumPath, int downloadType) {
        this.url = url;
        this.createTime = createTime;
        this.size = size;
        this.albumPath = albumPath;
        this.downloadType = downloadType;
    }
}
