/*
 * Sent on the io thread before the request is made; url is the one passed in, not the redirected
 * one.
 */
package cc.evdedor.c1.download.event;

import java.io.Serializable;

public class StartDownloadEvent implements Serializable {
    public final String url;
    public final String type;

    public StartDownloadEvent(String url, String type) {
        this.url = url;
        this.type = type;
    }
}
