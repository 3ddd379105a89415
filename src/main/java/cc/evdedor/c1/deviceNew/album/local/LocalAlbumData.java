/*
 * A phone-album file row; getItemType returns 1, so adapters lay it out as a file, not a title.
 */
package cc.evdedor.c1.deviceNew.album.local;

import java.io.File;
import java.io.Serializable;

/**
 * A file of the phone album, under the date title fileCreateDate.
 */
public class LocalAlbumData implements ILocalAlbumType, Serializable {
    public File file;
    /**
     * The file's last-modified time as HH:mm:ss, set by classifyByDay.
     */
    public String fileCreateTime;
    public String fileCreateDate;
    public boolean isSelect;

    public LocalAlbumData(File file, String fileCreateTime, String fileCreateDate) {
        this.file = file;
        this.fileCreateTime = fileCreateTime;
        this.fileCreateDate = fileCreateDate;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
