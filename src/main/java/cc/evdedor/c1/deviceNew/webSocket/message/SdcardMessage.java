package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * The SD card's state, e.g. "ok", "format_ok", "no_card", "need_format".
 */
public class SdcardMessage extends BaseDeviceWsMessage {
    public String status;
}
