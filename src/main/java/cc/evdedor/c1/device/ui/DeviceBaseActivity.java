/*
 * Base for the camera screens. It exposes the injected Dagger injector and forwards
 * DownloadManager broadcasts to four overridable download hooks. It also supplies empty web socket
 * handlers for IWebSocketEventListener. The receiver is registered right after the parent's
 * onCreate and unregistered before the parent's onDestroy, so the hooks are wired for the screen's
 * lifetime. A subclass overrides only the hooks it needs.
 */
package cc.evdedor.c1.device.ui;

import android.os.Bundle;

import javax.inject.Inject;

import cc.evdedor.c1.EventBroadcast;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.ui.BaseActivity;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Base of the camera screens: the DownloadManager's events while the screen lives, and no-op
 * web socket handlers for subclasses to take up.
 */
public class DeviceBaseActivity extends BaseActivity implements HasAndroidInjector, IWebSocketEventListener {

    /**
     * Filled by DeviceBaseActivity_MembersInjector, which assigns this package-private field
     * directly.
     */
    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    private EventBroadcast.Receiver<DeviceBaseActivity> downloadEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDownloadEventListener();
    }

    @Override
    protected void onDestroy() {
        unregisterDownloadEventListener();
        super.onDestroy();
    }

    /**
     * Returns the injected dispatcher, which Dagger uses to inject objects hosted by this screen.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    /**
     * Creates the receiver once and registers it on every call, so a subclass may register again
     * after unregistering.
     */
    protected void registerDownloadEventListener() {
        if (downloadEventReceiver == null) {
            downloadEventReceiver = new EventBroadcast.Receiver<DeviceBaseActivity>(this, DownloadManager.ACTION) {
                @Override
                protected void dispatch(DeviceBaseActivity listener, Object event) {
                    if (event instanceof StartDownloadEvent) {
                        listener.onStartDownloadEvent((StartDownloadEvent) event);
                    } else if (event instanceof DownloadingEvent) {
                        listener.onDownloadingEvent((DownloadingEvent) event);
                    } else if (event instanceof DownloadFinishEvent) {
                        listener.onDownloadFinishEvent((DownloadFinishEvent) event);
                    } else if (event instanceof DownloadFailureEvent) {
                        listener.onDownloadFailureEvent((DownloadFailureEvent) event);
                    }
                }
            };
        }
        downloadEventReceiver.registerEventReceiver(this);
    }

    protected void unregisterDownloadEventListener() {
        // Does nothing when no receiver was ever created.
        if (downloadEventReceiver != null) downloadEventReceiver.unregisterEventReceiver();
    }

    /**
     * The four download hooks are empty; subclasses override the ones they react to.
     */
    public void onStartDownloadEvent(StartDownloadEvent event) {
    }

    public void onDownloadingEvent(DownloadingEvent event) {
    }

    public void onDownloadFinishEvent(DownloadFinishEvent event) {
    }

    public void onDownloadFailureEvent(DownloadFailureEvent event) {
    }

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
    }
}
