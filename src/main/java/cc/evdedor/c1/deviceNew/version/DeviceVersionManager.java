/*
 * Events are Serializable objects sent through EventBroadcast under one action string;
 * eventReceiver turns each received object back into a call on a DeviceVersionEventListener,
 * chosen by its class. The singleton keeps newVersions, device id to DeviceUpdate, filled only by
 * its own receiver: a found-new-version event adds, an is-latest or delete event removes, and a
 * status event updates the stored entry. registerDeviceVersionEventReceiver must run before events
 * arrive, or hasNewVersion and getNewVersions miss them.
 */
package cc.evdedor.c1.deviceNew.version;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cc.evdedor.c1.EventBroadcast;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.setting.bean.DeviceUpdate;

/**
 * Knows which bound devices have newer firmware, from the version events of either process.
 */
public class DeviceVersionManager {
    /**
     * One action carries every event type; the receiver tells them apart by class.
     */
    private static final String ACTION = "cc.evdedor.c1.action.DEVICE_VERSION_EVENT";

    public interface DeviceVersionEventListener {
        void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event);

        void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event);

        void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event);

        void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event);

        void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event);
    }

    @SuppressLint("StaticFieldLeak")
    private static DeviceVersionManager instance;

    private final Context context;
    /**
     * A ConcurrentHashMap allows reads and writes from different threads without a lock.
     */
    private final Map<String, DeviceUpdate> newVersions = new ConcurrentHashMap<>();
    /**
     * Null until the first registration; also guards against registering twice.
     */
    private EventBroadcast.Receiver<DeviceVersionEventListener> receiver;

    private DeviceVersionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceVersionManager getInstance(Context context) {
        if (instance == null) instance = new DeviceVersionManager(context);
        return instance;
    }

    /**
     * Static, so any component can send without holding the instance.
     */
    public static void sendEvent(Context context, Serializable event) {
        EventBroadcast.send(context, ACTION, event);
    }

    public static EventBroadcast.Receiver<DeviceVersionEventListener> eventReceiver(Context context) {
        return new EventBroadcast.Receiver<DeviceVersionEventListener>(context, ACTION) {
            @Override
            protected void dispatch(DeviceVersionEventListener listener, Object event) {
                // Objects of any other class are ignored.
                if (event instanceof FoundDeviceLatestVersionEvent) {
                    listener.onFoundDeviceLatestVersionEvent((FoundDeviceLatestVersionEvent) event);
                } else if (event instanceof FoundOneDeviceNewVersionEvent) {
                    listener.onFoundOneDeviceNewVersionEvent((FoundOneDeviceNewVersionEvent) event);
                } else if (event instanceof FoundDeviceIsLatestVersionEvent) {
                    listener.onFoundOneDeviceIsNewestVersionEvent((FoundDeviceIsLatestVersionEvent) event);
                } else if (event instanceof NewVersionStatusChangeEvent) {
                    listener.onDeviceNewVersionStatusChangedEvent((NewVersionStatusChangeEvent) event);
                } else if (event instanceof DeleteDeviceVersionInfoEvent) {
                    listener.onDeleteDeviceVersionInfoEvent((DeleteDeviceVersionInfoEvent) event);
                }
            }
        };
    }

    public void registerDeviceVersionEventReceiver() {
        // A second call is a no-op, so calling this from several places registers once.
        if (receiver != null) return;
        receiver = eventReceiver(context);
        receiver.registerEventReceiver(new DeviceVersionEventListener() {
            @Override
            public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
            }

            @Override
            public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
                // Replaces any earlier entry for the device, together with its status and
                // progress.
                newVersions.put(event.deviceUpdate.deviceId, event.deviceUpdate);
            }

            @Override
            public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
                newVersions.remove(event.deviceId);
            }

            @Override
            public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
                // A status for a device with no entry is dropped, so progress is kept only for
                // known updates.
                DeviceUpdate deviceUpdate = newVersions.get(event.deviceId);
                if (deviceUpdate == null) return;
                // The stored object is changed in place; a list from getNewVersions holds these
                // same objects, so its holders see the change.
                deviceUpdate.status = event.status;
                deviceUpdate.progressPre = event.progressPre;
                // the firmware is on the device once its upload is done
                if (event.status == 9) newVersions.remove(event.deviceId);
            }

            @Override
            public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
                newVersions.remove(event.deviceId);
            }
        });
    }

    /**
     * True while at least one device has an entry.
     */
    public boolean hasNewVersion() {
        return !newVersions.isEmpty();
    }

    public List<DeviceUpdate> getNewVersions() {
        // A new list, so callers can change it without touching the map; its order follows the
        // map's iteration and is not fixed.
        return new ArrayList<>(newVersions.values());
    }
}
