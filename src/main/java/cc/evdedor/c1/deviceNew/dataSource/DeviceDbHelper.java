package cc.evdedor.c1.deviceNew.dataSource;

import android.content.Context;

import java.util.List;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The bound devices in the app's database; each call runs where it is subscribed.
 */
public class DeviceDbHelper {

    public static Observable<List<DeviceEntity>> queryAllDevice(Context context) {
        return Observable.fromCallable(() -> AppDatabase.getInstance(context).deviceDao().getAll());
    }

    public static Completable deleteDevices(Context context, List<DeviceEntity> devices) {
        return Completable.fromAction(() -> AppDatabase.getInstance(context).deviceDao().delete(devices));
    }
}
