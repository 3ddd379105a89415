/*
 * Sent after the whole body is saved and any timestamp is set; path is where the file was saved.
 */
package cc.evdedor.c1.download.event;

import java.io.Serializable;

public class DownloadFinishEvent implements Serializable {
    public final String url;
    public final String type;
    public final String path;

    public DownloadFinishEvent(String url, String type, String path) {
        this.url = url;
        this.type = type;
        this.path = path;
    }
}
