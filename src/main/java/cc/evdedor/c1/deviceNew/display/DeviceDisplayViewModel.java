/*
 * Runs the device table's query and delete through DeviceDbHelper on an io thread. The outcome
 * goes as LoadDataResult to LiveData on the main thread. A successful delete also sends a
 * DeleteDeviceVersionInfoEvent for each removed device id. Subscriptions share one
 * CompositeDisposable, cleared with the ViewModel.
 */
package cc.evdedor.c1.deviceNew.display;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads and deletes the bound devices of the local database.
 */
public class DeviceDisplayViewModel extends ViewModel {
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<List<DeviceEntity>>> localDeviceLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<Object>> deleteDeviceLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    public LiveData<LoadDataResult<List<DeviceEntity>>> getLocalDeviceLiveData() {
        return localDeviceLiveData;
    }

    public LiveData<LoadDataResult<Object>> getDeleteDeviceLiveData() {
        return deleteDeviceLiveData;
    }

    public void getLocalDevice(Context context) {
        // Set before subscribing; doFinally sets unloading after success, error or disposal.
        loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        disposables.add(DeviceDbHelper.queryAllDevice(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadDataStatusLiveData.setValue(LoadDataStatus.unloading))
                .subscribe(devices -> localDeviceLiveData.setValue(LoadDataResult.success(devices)),
                        throwable -> localDeviceLiveData.setValue(LoadDataResult.failure(throwable))));
    }

    /**
     * Shows no loading state, unlike getLocalDevice.
     */
    public void deleteLocalDevice(Context context, List<DeviceEntity> devices) {
        // The application context outlives the screen, so the background delete does not keep an
        // activity alive.
        Context appContext = context.getApplicationContext();
        disposables.add(DeviceDbHelper.deleteDevices(appContext, devices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Runs only after the rows are gone, so a failed delete sends no version
                    // events.
                    for (DeviceEntity device : devices) {
                        DeviceVersionManager.sendEvent(appContext, new DeleteDeviceVersionInfoEvent(device.deviceID));
                    }
                    // Success carries the same list that was passed in.
                    deleteDeviceLiveData.setValue(LoadDataResult.success(devices));
                }, throwable -> deleteDeviceLiveData.setValue(LoadDataResult.failure(throwable))));
    }

    @Override
    protected void onCleared() {
        // Disposes running work, so no result is posted after the ViewModel is cleared.
        disposables.clear();
    }
}
