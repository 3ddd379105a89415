package cc.evdedor.c1.device.data;

/**
 * One firmware upgrade as the camera logged it.
 */
public class UpgradeLog {
    public long time;
    public String fromVersion;
    public String toVersion;
    public String result;
}
