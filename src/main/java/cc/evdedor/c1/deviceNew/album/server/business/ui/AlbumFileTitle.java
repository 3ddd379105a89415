/*
 * A camera-album day title row, type 0, holding the yyyy-MM-dd day string.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

public class AlbumFileTitle implements IAlbumFileType {
    public String time;

    public AlbumFileTitle(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
