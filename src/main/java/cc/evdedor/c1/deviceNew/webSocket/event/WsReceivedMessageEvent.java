/*
 * Carries one text frame from the camera socket to listeners, unparsed, exactly as onMessage
 * received it.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

import java.io.Serializable;

public class WsReceivedMessageEvent implements Serializable {
    public final String message;

    public WsReceivedMessageEvent(String message) {
        this.message = message;
    }
}
