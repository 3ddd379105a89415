package cc.evdedor.c1.deviceNew.version;

public enum LoadDeviceVersionStrategy {
    /**
     * Ask the cloud for the newest firmware before comparing.
     */
    WEB_FIRST
}
