/*
 * Gives one callback for each device web socket event class, and WebSocketEventHandlerFactory's
 * receiver picks which to call from the class of the event it receives.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

public interface IWebSocketEventListener {
    void onWsConnectedEvent(WsConnectedEvent event);

    /**
     * This receives WsDisconnectedEvent, even though the method is named for closing.
     */
    void onWsClosedEvent(WsDisconnectedEvent event);

    void onWsFailedEvent(WsFailedEvent event);

    void onPromptWsFailedEvent(PromptWsFailedEvent event);

    void onWsReceivedMessageEvent(WsReceivedMessageEvent event);
}
