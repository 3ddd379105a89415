/*
 * Keeps one app-wide web socket to the camera and a flag that says whether it is open. connect
 * builds a new client, and that client's listener both sets the flag and broadcasts the matching
 * Ws* event through WebSocketEventHandlerFactory. registerWebSocketEventReceiver listens to those
 * same broadcasts and sets the flag from them, so an instance that never called connect still
 * learns the socket's state. getInstance must come first, and isWebSocketConnected reads whichever
 * of the two paths wrote last.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import android.annotation.SuppressLint;
import android.content.Context;

import cc.evdedor.c1.net.NewWebSocketClient;
import okhttp3.Response;

import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

/**
 * The web socket to the connected C1 camera, and whether it is open.
 */
public class DeviceWebSocketManager {
    /**
     * The static field holds a Context, but only the application context from the constructor,
     * which lives as long as the app.
     */
    @SuppressLint("StaticFieldLeak")
    private static DeviceWebSocketManager instance;

    private final Context context;
    private IWebSocketEventReceiver receiver;
    /**
     * Written from socket callbacks and broadcast receivers, read by any caller; volatile makes
     * each write visible to readers on other threads.
     */
    private volatile boolean webSocketConnected;
    private NewWebSocketClient client;

    private DeviceWebSocketManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity that
        // passed itself in.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceWebSocketManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) instance = new DeviceWebSocketManager(context);
        return instance;
    }

    /**
     * Follows the socket's events, so that every process knows whether it is open.
     */
    public void registerWebSocketEventReceiver() {
        // Later calls return here, so the broadcasts only ever have one listener that sets the
        // flag.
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

            // Prompt and message events do not change whether the socket is open, so they leave
            // the flag alone.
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

    /**
     * Opens the web socket to the camera (DeviceApi) with this phone's uid; what happens on it
     * goes out as the Ws* events.
     */
    public synchronized void connect() {
        // Closes the earlier client before replacing it, so calling connect again keeps a single
        // socket.
        if (client != null) client.close();
        client = new NewWebSocketClient.Builder()
                .setWsUrl(DeviceApi.webSocketUrl(context))
                .addHeader("uid", UidHelper.getUid(context))
                .setTimeout(10_000)
                .setOnWebSocketListener(new NewWebSocketClient.OnWebSocketListener() {
                    @Override
                    public void onOpen(NewWebSocketClient webSocketClient, Response response) {
                        // The flag is set here as well as by the broadcast, so it is right even if
                        // registerWebSocketEventReceiver was never called.
                        webSocketConnected = true;
                        WebSocketEventHandlerFactory.sendEvent(context, new WsConnectedEvent());
                    }

                    @Override
                    public void onMessage(NewWebSocketClient webSocketClient, String text) {
                        WebSocketEventHandlerFactory.sendEvent(context, new WsReceivedMessageEvent(text));
                    }

                    @Override
                    public void onClosing(NewWebSocketClient webSocketClient, int code, String reason) {
                        // the camera closes: answer, so that the socket ends
                        webSocketClient.close();
                    }

                    @Override
                    public void onClosed(NewWebSocketClient webSocketClient, int code, String reason) {
                        webSocketConnected = false;
                        WebSocketEventHandlerFactory.sendEvent(context, new WsDisconnectedEvent());
                    }

                    @Override
                    public void onFailure(NewWebSocketClient webSocketClient, Throwable t, Response response) {
                        // A failure sends WsFailedEvent rather than WsDisconnectedEvent, so
                        // listeners can tell an error apart from a normal close.
                        webSocketConnected = false;
                        WebSocketEventHandlerFactory.sendEvent(context, new WsFailedEvent());
                    }
                })
                .build();
        // This only starts the connection; the socket counts as open once onOpen fires.
        client.connect();
    }
}
