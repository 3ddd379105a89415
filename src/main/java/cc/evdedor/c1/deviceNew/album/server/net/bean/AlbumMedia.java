package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.io.Serializable;

/**
 * A file of the camera's album: mediaType 1 photo, 2 video; times in seconds.
 */
public class AlbumMedia implements Serializable {
    public String mediaID;
    public int mediaType;
    public String imageURL;
    public long createTime;
    public long size;
    public Video video;

    public static class Video implements Serializable {
        public String videoURL;
        public long startTime;
        public long endTime;
    }
}
