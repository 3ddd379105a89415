package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * A camera's web socket message: its type says what changed. 2000 SD card full while recording,
 * 2003 audio recording, 2004 video recording, 3000 SD card, 3001 GPS, 3002 screen, 3003 parking
 * monitor, 3004 calibration, 3005 auto calibration.
 */
public class BaseDeviceWsMessage {
    public static final int SDCARD_FULL = 2000;
    public static final int RECORD_AUDIO = 2003;
    public static final int RECORD_VIDEO = 2004;
    public static final int SDCARD = 3000;
    public static final int GPS = 3001;
    public static final int SCREEN = 3002;
    public static final int PARKING_MONITOR = 3003;
    public static final int CALIBRATION = 3004;
    public static final int AUTO_CALIBRATING = 3005;

    public int type;
}
