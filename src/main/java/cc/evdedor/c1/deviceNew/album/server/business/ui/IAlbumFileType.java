package cc.evdedor.c1.deviceNew.album.server.business.ui;

/**
 * A row of an album's files: 0 a date title, 1 a file.
 */
public interface IAlbumFileType {
    int getItemType();
}
