/*
 * Each screen built on this gets a context in the app's language before creation, a light status
 * bar, and a receiver for firmware version events, registered in onCreate and removed in
 * onDestroy. The five version callbacks do nothing here, and a screen overrides the ones it needs.
 * A subclass that calls super.onCreate first, as FeedbackActivity and WebActivity do, has the bar
 * and receiver set before its layout.
 */
package cc.evdedor.c1.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.c1.EventBroadcast;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.setting.util.LanguageManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Base of the app's screens: the app's language, light status bar, the IView helpers, and the
 * firmware version events for as long as the screen lives.
 */
public class BaseActivity extends AppCompatActivity implements IView, DeviceVersionManager.DeviceVersionEventListener {

    private EventBroadcast.Receiver<DeviceVersionManager.DeviceVersionEventListener> versionEventReceiver;

    @Override
    protected void attachBaseContext(Context base) {
        // LanguageManager wraps the base before it is attached, so resources loaded later use the
        // chosen language.
        super.attachBaseContext(LanguageManager.getInstance(base).attach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overridable, so a screen can change the bar without touching the rest of onCreate.
        setupStatusBar();
        versionEventReceiver = DeviceVersionManager.eventReceiver(this);
        versionEventReceiver.registerEventReceiver(this);
    }

    protected void setupStatusBar() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen being torn
        // down; it relies on onCreate having set the receiver.
        versionEventReceiver.unregisterEventReceiver();
        super.onDestroy();
    }

    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
    }

    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
    }

    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
    }
}
