/*
 * progressPre is the percent divided by 100 from DownloadManager.save. For example, 4500 of 10000
 * bytes gives 0.45, and a body of unknown length stays at 0.
 */
package cc.evdedor.c1.download.event;

import java.io.Serializable;

public class DownloadingEvent implements Serializable {
    public final String url;
    public final String type;
    public final double progressPre;

    public DownloadingEvent(String url, String type, double progressPre) {
        this.url = url;
        this.type = type;
        this.progressPre = progressPre;
    }
}
