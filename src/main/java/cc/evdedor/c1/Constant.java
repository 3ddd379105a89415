package cc.evdedor.c1;

public class Constant {

    public static final String mainProcessName = "cc.evdedor.c1";
    /**
     * Evaluates to "cc.evdedor.c1:device", the process name BaseUtil reports for the device
     * process.
     */
    public static final String deviceProcessName = Constant.mainProcessName + ":device";

    /**
     * AndroidManifest里fileProvider 的authorities
     */
    public static final String FILE_PROVIDER_AUTHORITY = "cc.evdedor.c1.fileProvider";
}
