/*
 * An event with no data, broadcast from onOpen; receivers set the connected flag when it arrives.
 */
package cc.evdedor.c1.deviceNew.webSocket.event;

import java.io.Serializable;

public class WsConnectedEvent implements Serializable {
}
