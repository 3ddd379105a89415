/*
 * Handles each start request as one firmware check. The checker's observable runs on the io
 * scheduler, its outcome is only logged, and the request stops the service by its own start id
 * when it ends. Checks still pending when the service is destroyed are dropped.
 */
package cc.evdedor.c1.device;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.version.DeviceVersionChecker;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks a connected camera's firmware against the newest one the cloud offers, in the
 * background; the result goes out as version events.
 */
public class CheckDeviceVersionService extends Service {
    private static final String TAG = "CheckDeviceVersionService";
    private static final String EXTRA_DEVICE_ID = "deviceID";
    private static final String EXTRA_SESS = "sess";
    private static final String EXTRA_VERSION = "version";
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void startCheckDeviceVersionService(Context context, String deviceID, String sess, String version) {
        Intent intent = new Intent(context, CheckDeviceVersionService.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceID);
        intent.putExtra(EXTRA_SESS, sess);
        intent.putExtra(EXTRA_VERSION, version);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String deviceID = intent.getStringExtra(EXTRA_DEVICE_ID);
        disposables.add(DeviceVersionChecker.getInstance(this)
                .deviceVersionObservable(deviceID, intent.getStringExtra(EXTRA_VERSION))
                .subscribeOn(Schedulers.io())
                .doFinally(() -> stopSelf(startId))
                .subscribe(updates -> Logger.i(TAG, deviceID + (updates.isEmpty() ? " has the newest firmware" : " has new firmware")),
                        throwable -> Logger.e(TAG, "check " + deviceID + ": " + throwable.getMessage())));
        // START_NOT_STICKY means the system does not recreate the service for this request after
        // the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Disposing the pending subscriptions keeps callbacks from running after destroy.
        disposables.clear();
        super.onDestroy();
    }
}
