/*
 * An event with no data, broadcast when the socket fails; receivers clear the connected flag.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

import java.io.Serializable;

public class WsFailedEvent implements Serializable {
}
