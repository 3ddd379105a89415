/*
 * Carries the device web socket's events as app broadcasts under one action. sendEvent hands any
 * Serializable event to EventBroadcast, and eventReceiver returns a receiver for that same action.
 * The receiver passes each event to the IWebSocketEventListener method that matches its class.
 * Senders and receivers meet only through ACTION.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import android.content.Context;

import java.io.Serializable;

import cc.evdedor.c1.EventBroadcast;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

/**
 * The device web socket's events, sent and received as app broadcasts.
 */
public class WebSocketEventHandlerFactory {
    /**
     * Both the sender and the receiver use this string, so changing it here changes both sides
     * together.
     */
    private static final String ACTION = "cc.evdedor.c1.action.WEB_SOCKET_EVENT";

    public static void sendEvent(Context context, Serializable event) {
        EventBroadcast.send(context, ACTION, event);
    }

    public static IWebSocketEventReceiver eventReceiver(Context context) {
        return new Receiver(context);
    }

    private static class Receiver extends EventBroadcast.Receiver<IWebSocketEventListener> implements IWebSocketEventReceiver {
        Receiver(Context context) {
            super(context, ACTION);
        }

        /**
         * An event of any other class is dropped without a call, so a new event class needs its
         * own branch here and a matching listener method.
         */
        @Override
        protected void dispatch(IWebSocketEventListener listener, Object event) {
            // None of these event classes extends another, so the order of the branches does not
            // change which one matches.
            if (event instanceof WsConnectedEvent) {
                listener.onWsConnectedEvent((WsConnectedEvent) event);
            } else if (event instanceof WsDisconnectedEvent) {
                listener.onWsClosedEvent((WsDisconnectedEvent) event);
            } else if (event instanceof WsFailedEvent) {
                listener.onWsFailedEvent((WsFailedEvent) event);
            } else if (event instanceof PromptWsFailedEvent) {
                listener.onPromptWsFailedEvent((PromptWsFailedEvent) event);
            } else if (event instanceof WsReceivedMessageEvent) {
                listener.onWsReceivedMessageEvent((WsReceivedMessageEvent) event);
            }
        }
    }
}
