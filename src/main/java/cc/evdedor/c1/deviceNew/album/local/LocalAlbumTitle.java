/*
 * A phone-album day title row, marked by item type 0.
 */
package cc.evdedor.c1.deviceNew.album.local;

public class LocalAlbumTitle implements ILocalAlbumType {
    public String time;

    public LocalAlbumTitle(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
