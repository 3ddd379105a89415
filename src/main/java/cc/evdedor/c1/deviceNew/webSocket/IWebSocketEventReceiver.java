/*
 * Starts and stops handing the web socket's broadcast events to a listener.
 */
package cc.evdedor.c1.deviceNew.webSocket;

public interface IWebSocketEventReceiver {
    void registerEventReceiver(IWebSocketEventListener listener);

    void unregisterEventReceiver();
}
