package cc.evdedor.c1.perload;

import android.content.Context;

import cc.evdedor.c1.deviceNew.log.DeviceLogManager;

/**
 * Uploads the camera logs saved on the phone.
 */
public class DeviceLogUploadTask extends PreloadTask {

    public DeviceLogUploadTask(Context context) {
        super(context);
    }

    @Override
    public void load() throws Exception {
        DeviceLogManager.getInstance().uploadSavedLogs(context);
    }
}
