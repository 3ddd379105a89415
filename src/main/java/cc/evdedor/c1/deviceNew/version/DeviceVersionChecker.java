/*
 * Fetches the newest firmware description from the cloud through InfoObservables, then compares
 * each device's version against it with DeviceVersionHelper.compareVersion. Results come back as
 * DeviceUpdate lists and, when notify is set, also as broadcasts sent through
 * DeviceVersionManager.sendEvent, which feed DeviceVersionManager's list of pending updates.
 * getDeviceLatestVersion subscribes on its own and only logs the outcome; the other public methods
 * return observables for the caller to subscribe to.
 */
package cc.evdedor.c1.deviceNew.version;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.setting.bean.DeviceUpdate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Compares the firmware of every bound device with the newest one the cloud offers.
 */
public class DeviceVersionChecker {
    private static final String TAG = "DeviceVersionChecker";

    @SuppressLint("StaticFieldLeak")
    private static DeviceVersionChecker instance;

    /**
     * The application context, so the singleton holds no activity.
     */
    private final Context context;

    private DeviceVersionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; contexts passed later are ignored here.
     */
    public static synchronized DeviceVersionChecker getInstance(Context context) {
        if (instance == null) instance = new DeviceVersionChecker(context);
        return instance;
    }

    /**
     * The devices that have newer firmware to install. With notify, each result also goes out as
     * a version event.
     */
    public Observable<List<DeviceUpdate>> allDeviceRealVersionObservable(Context context, LoadDeviceVersionStrategy strategy, boolean notify) {
        // The devices come from the database at subscription time, through the context passed to
        // this call.
        return devicesVersionObservable(DeviceDbHelper.queryAllDevice(context), notify);
    }

    /**
     * The same check for one device, by its firmware version, and with the version events.
     */
    public Observable<List<DeviceUpdate>> deviceVersionObservable(String deviceID, String version) {
        // A throwaway entity carrying only the id and version that compare reads.
        DeviceEntity device = new DeviceEntity();
        device.deviceID = deviceID;
        device.version = version;
        return devicesVersionObservable(Observable.just(Collections.singletonList(device)), true);
    }

    private Observable<List<DeviceUpdate>> devicesVersionObservable(Observable<List<DeviceEntity>> devices, boolean notify) {
        return InfoObservables.getDeviceNewVersion()
                .flatMap(response -> {
                    // A non-zero code or missing data fails the stream with the server's error
                    // text; nothing is compared and no events are sent.
                    if (response.code != 0 || response.data == null) {
                        return Observable.error(new IllegalStateException(response.error));
                    }
                    DeviceLatestVersionRespData latest = response.data;
                    // The device source is only subscribed once the latest version has arrived;
                    // each list it emits gives one compare pass.
                    return devices.map(list -> compare(list, latest, notify));
                });
    }

    private List<DeviceUpdate> compare(List<DeviceEntity> devices, DeviceLatestVersionRespData latest, boolean notify) {
        List<DeviceUpdate> updates = new ArrayList<>();
        for (DeviceEntity device : devices) {
            // A null version, or any compareVersion result of 0 or more, counts as up to date:
            // that device gets an is-latest event and no DeviceUpdate.
            if (device.version == null || DeviceVersionHelper.compareVersion(device.version, latest.version) >= 0) {
                if (notify) DeviceVersionManager.sendEvent(context, new FoundDeviceIsLatestVersionEvent(device.deviceID));
                continue;
            }
            DeviceUpdate update = new DeviceUpdate();
            update.deviceId = device.deviceID;
            update.currentVersion = device.version;
            update.newVersion = latest.version;
            update.newVersionLog = latest.description;
            update.downloadUrl = latest.url;
            // Status 1 is the state in which DeviceVersionManageActivity offers a download.
            update.status = 1;
            updates.add(update);
            if (notify) DeviceVersionManager.sendEvent(context, new FoundOneDeviceNewVersionEvent(update));
        }
        // Sent once after the loop, even when the list is empty or every device is up to date.
        if (notify) DeviceVersionManager.sendEvent(context, new FoundDeviceLatestVersionEvent(latest.version));
        return updates;
    }

    public void getDeviceLatestVersion(Context context) {
        // Runs on the io scheduler; an empty list is logged as "0 device(s)" and errors are only
        // logged.
        allDeviceRealVersionObservable(context, LoadDeviceVersionStrategy.WEB_FIRST, true)
                .subscribeOn(Schedulers.io())
                .subscribe(updates -> Logger.i(TAG, updates.size() + " device(s) with new firmware"),
                        throwable -> Logger.e(TAG, "getDeviceLatestVersion: " + throwable.getMessage()));
    }
}
