package cc.evdedor.base.util;

import android.text.TextUtils;

public class FileUtil {

    /**
     * The part after the last dot of the file name, with the dot when withDot is set; empty when
     * the name has none.
     */
    public static String getFileSuffix(String path, boolean withDot) {
        if (TextUtils.isEmpty(path)) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash) return "";
        return path.substring(withDot ? dot : dot + 1);
    }

    public static boolean isVideoFile(String path) {
        String suffix = getFileSuffix(path, false).toLowerCase();
        return suffix.equals("mp4") || suffix.equals("ts") || suffix.equals("mov") || suffix.equals("3gp") || suffix.equals("mkv");
    }
}
