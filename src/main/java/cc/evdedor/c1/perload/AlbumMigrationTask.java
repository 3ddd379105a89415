package cc.evdedor.c1.perload;

import android.content.Context;

/**
 * Moves the files of the old album into the phone album.
 */
public class AlbumMigrationTask extends PreloadTask {

    public AlbumMigrationTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
    }
}
