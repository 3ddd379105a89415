/*
 * Wraps one camera album media as a file row (item type 1), together with its selection and
 * download state.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

/**
 * A file row: selected or not, and its download (status 3 downloading, 4 done, 5 failed).
 */
public class AlbumFileContent implements IAlbumFileType {
    public AlbumMedia albumMedia;
    public boolean isSelect;
    public int status;
    public double progressPre;

    public AlbumFileContent(AlbumMedia albumMedia) {
        this.albumMedia = albumMedia;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        // Reads albumMedia.mediaID, so albumMedia must not be null when this is called.
        return "AlbumFileContent{mediaID=" + albumMedia.mediaID + ", isSelect=" + isSelect + ", status=" + status + ", progressPre=" + progressPre + "}";
    }
}
