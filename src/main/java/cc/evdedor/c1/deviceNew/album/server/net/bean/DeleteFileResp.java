package cc.evdedor.c1.deviceNew.album.server.net.bean;

import java.util.List;

/**
 * The media ids the camera deleted.
 */
public class DeleteFileResp {
    public List<String> medias;
}
