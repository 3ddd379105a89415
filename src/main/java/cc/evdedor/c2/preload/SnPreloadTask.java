package cc.evdedor.c2.preload;

import android.content.Context;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.perload.PreloadTask;
import cc.evdedor.c2.business.adas.SnManager;

/**
 * Fetches the bound C2 camera's licence serial from the cloud, so that its ADAS configuration
 * carries it before the camera's screen has asked.
 */
public class SnPreloadTask extends PreloadTask {

    public SnPreloadTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
        for (DeviceEntity device : AppDatabase.getInstance(context).deviceDao().getAll()) {
            if ("C2L".equals(device.deviceModel) && SnManager.get().fetch(device.deviceID).getFirst() == 1) return;
        }
    }
}
