/*
 * Runs one connection attempt off the main thread and reports it through two LiveData streams: a
 * loading status set before the request and reset when it ends, and a LoadDataResult carrying the
 * boolean or the error. Checking the reply, building the entity, saving it, informing
 * DeviceManager and opening the web socket all happen inside one flatMap on the io scheduler. The
 * pending request is held in a CompositeDisposable.
 */
package cc.evdedor.c1.device.authorization;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.DeviceInfo;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Connects to the C1 camera whose Wi-Fi the phone has joined: asks it who it is, stores it, makes
 * it the current device and opens its web socket. The result tells whether the camera is new.
 */
public class WifiConnectionGuideViewModel extends ViewModel {
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<Boolean>> connectLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public WifiConnectionGuideViewModel() {
    }

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    /**
     * true when the camera was not bound before (a first connection), false for a known one.
     */
    public LiveData<LoadDataResult<Boolean>> getConnectLiveData() {
        return connectLiveData;
    }

    /**
     * expectedDeviceId: the bound camera to reach, or null to add the one on this Wi-Fi.
     */
    public void connect(Context context, String expectedDeviceId) {
        // Only the application context is captured by the chain, so a request still in flight
        // keeps no reference to the calling screen.
        Context appContext = context.getApplicationContext();
        loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        disposables.add(DeviceApi.service(appContext).deviceInfo(UidHelper.getUid(appContext))
                .flatMap(resp -> {
                    DeviceInfo info = resp.data;
                    // A non-zero code or missing data fails the chain with the reply's error text
                    // as message, and the database, DeviceManager and web socket are then not
                    // touched.
                    if (resp.code != 0 || info == null) return Single.error(new IllegalStateException(resp.error));
                    // Example: expectedDeviceId "A" while the camera reports "B" fails with the
                    // mismatch message and nothing is stored.
                    if (expectedDeviceId != null && !expectedDeviceId.equals(info.deviceID)) {
                        return Single.error(new IllegalStateException("This Wi-Fi belongs to camera " + info.deviceID + ", not " + expectedDeviceId));
                    }
                    DeviceEntity device = new DeviceEntity();
                    device.deviceID = info.deviceID;
                    device.deviceModel = info.deviceModel;
                    device.version = info.version;
                    device.publicKey = info.publicKey;
                    device.ssid = info.ssid;
                    // The list is read before the insert so that the contains check compares
                    // against the devices stored before this connection; with the two lines
                    // swapped every camera would count as known.
                    List<DeviceEntity> known = AppDatabase.getInstance(appContext).deviceDao().getAll();
                    AppDatabase.getInstance(appContext).deviceDao().insertOrUpdate(device);
                    DeviceManager.getInstance().notifyDeviceConnected(appContext, device);
                    DeviceWebSocketManager.getInstance(appContext).connect();
                    // contains relies on DeviceEntity.equals, which compares deviceID only, so a
                    // stored row with the same ID but an older version still counts as known.
                    return Single.just(!known.contains(device));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadDataStatusLiveData.setValue(LoadDataStatus.unloading))
                .subscribe(isNew -> connectLiveData.setValue(LoadDataResult.success(isNew)),
                        throwable -> connectLiveData.setValue(LoadDataResult.failure(throwable))));
    }

    @Override
    protected void onCleared() {
        // Disposes the pending request so no LiveData is set after the ViewModel is gone.
        disposables.clear();
    }
}
