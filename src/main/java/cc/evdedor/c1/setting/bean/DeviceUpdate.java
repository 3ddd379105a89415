package cc.evdedor.c1.setting.bean;

import java.io.Serializable;

/**
 * A device's firmware update: status 0 unknown, 1 ready to download, 2 connecting, 3 downloading,
 * 4 downloaded, 5 download failed, 6 paused, 7 connecting for upload, 8 uploading, 9 uploaded,
 * 10 upload failed.
 */
public class DeviceUpdate implements Serializable {
    public String deviceId;
    public String currentVersion;
    public String newVersion;
    public String newVersionLog;
    public int status;
    public double progressPre;
    public String downloadUrl;
    public String statusString;
}
