package cc.evdedor.c1.deviceNew.version.event;

import java.io.Serializable;

/**
 * The cloud named the newest firmware; every bound device has been compared with it.
 */
public class FoundDeviceLatestVersionEvent implements Serializable {
    public final String latestVersion;

    public FoundDeviceLatestVersionEvent(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
