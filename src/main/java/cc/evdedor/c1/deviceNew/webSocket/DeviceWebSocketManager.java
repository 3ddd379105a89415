package cc.evdedor.c1.deviceNew.webSocket;

import android.annotation.SuppressLint;
import android.content.Context;

import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

/**
 * The web socket to the connected C1 camera, and whether it is open.
 */
public class DeviceWebSocketManager {
    @SuppressLint("StaticFieldLeak")
    private static DeviceWebSocketManager instance;

    private final Context context;
    private IWebSocketEventReceiver receiver;
    private volatile boolean webSocketConnected;

    private DeviceWebSocketManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceWebSocketManager getInstance(Context context) {
        if (instance == null) instance = new DeviceWebSocketManager(context);
        return instance;
    }

    /**
     * Follows the socket's events, so that every process knows whether it is open.
     */
    public void registerWebSocketEventReceiver() {
        if (receiver != null) return;
        receiver = WebSocketEventHandlerFactory.eventReceiver(context);
        receiver.registerEventReceiver(new IWebSocketEventListener() {
            @Override
            public void onWsConnectedEvent(WsConnectedEvent event) {
                webSocketConnected = true;
            }

            @Override
            public void onWsClosedEvent(WsDisconnectedEvent event) {
                webSocketConnected = false;
            }

            @Override
            public void onWsFailedEvent(WsFailedEvent event) {
                webSocketConnected = false;
            }

            @Override
            public void onPromptWsFailedEvent(PromptWsFailedEvent event) {
            }

            @Override
            public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
            }
        });
    }

    public boolean isWebSocketConnected() {
        return webSocketConnected;
    }
}
