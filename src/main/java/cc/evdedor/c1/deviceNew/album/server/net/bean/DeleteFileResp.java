package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

/**
 * The media ids the camera could not delete; those stay in the album.
 */
public class DeleteFileResp {
    public List<String> medias;
}
