package cc.evdedor.c1.download;

import java.util.Locale;

public class DownloadHelper {

    /**
     * The speed of bytes moved in that many seconds, e.g. "1.25 MB" (per second).
     */
    public static String downloadSpeed(long bytes, double seconds) {
        double perSecond = seconds > 0 ? bytes / seconds : bytes;
        if (perSecond >= 1024 * 1024) return String.format(Locale.US, "%.2f MB", perSecond / 1024 / 1024);
        if (perSecond >= 1024) return String.format(Locale.US, "%.2f KB", perSecond / 1024);
        return String.format(Locale.US, "%.0f B", perSecond);
    }
}
