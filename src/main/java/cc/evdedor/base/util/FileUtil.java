package cc.evdedor.base.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * The file's name without its folders; null when there is none.
     */
    public static String getSimpleFileName(String path) {
        if (TextUtils.isEmpty(path)) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    public static boolean isVideoFile(String path) {
        String suffix = getFileSuffix(path, false).toLowerCase();
        return suffix.equals("mp4") || suffix.equals("ts") || suffix.equals("mov") || suffix.equals("3gp") || suffix.equals("mkv");
    }

    /**
     * Writes the stream into the file; false when that failed.
     */
    public static boolean saveInputSteamToFile(InputStream in, String path) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean fileMove(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        return new File(from).renameTo(target);
    }

    public static String getMimeTypeByFilepath(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(path, false).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
