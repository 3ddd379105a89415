/*
 * DownloadManager sends this when a download throws; message is the throwable's message and may be
 * null.
 */
package cc.evdedor.c1.download.event;

import java.io.Serializable;

public class DownloadFailureEvent implements Serializable {
    public final String url;
    public final String type;
    public final String message;

    public DownloadFailureEvent(String url, String type, String message) {
        this.url = url;
        this.type = type;
        this.message = message;
    }
}
