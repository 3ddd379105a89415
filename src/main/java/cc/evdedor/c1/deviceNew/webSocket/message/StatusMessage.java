package cc.evdedor.c1.deviceNew.webSocket.message;

/**
 * A state given as a number: 1 on, 0 off.
 */
public class StatusMessage extends BaseDeviceWsMessage {
    public int status;
}
