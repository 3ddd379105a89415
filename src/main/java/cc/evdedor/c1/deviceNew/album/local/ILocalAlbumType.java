package cc.evdedor.c1.deviceNew.album.local;

/**
 * A row of the phone album: 0 a date title, 1 a file.
 */
public interface ILocalAlbumType {
    int getItemType();
}
