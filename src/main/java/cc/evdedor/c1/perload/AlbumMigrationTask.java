package cc.evdedor.c1.perload;

import android.content.Context;

import java.io.File;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.c1.FileHelper;

/**
 * Moves the files of the old album, the app's own download folders, into the phone album in
 * DCIM/Camera, where the album screens look.
 */
public class AlbumMigrationTask extends PreloadTask {

    public AlbumMigrationTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
        migrate(FileHelper.deviceAdasVideoDownloadDir(context), FileHelper.deviceAdasVideoDir(context));
        migrate(FileHelper.deviceMyVpVideoDownloadDir(context), FileHelper.deviceMyVpVideoDir(context));
    }

    /**
     * Each file moves unless the phone album has one of that name already.
     */
    private static void migrate(File from, File to) {
        File[] files = from == null ? null : from.listFiles(File::isFile);
        if (files == null) return;
        for (File file : files) {
            File target = new File(to, file.getName());
            if (!target.exists()) FileUtil.fileMove(file.getAbsolutePath(), target.getAbsolutePath());
        }
    }
}
