package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

/**
 * An album of the camera: albumName holds its path; its sub-albums, if any.
 */
public class AlbumInfo {
    public String albumName;
    public int subAlbumCnt;
    public List<AlbumInfo> subAlbums;
}
