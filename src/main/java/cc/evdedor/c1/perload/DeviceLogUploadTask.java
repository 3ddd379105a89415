package cc.evdedor.c1.perload;

import android.content.Context;

/**
 * Uploads the camera logs saved on the phone.
 */
public class DeviceLogUploadTask extends PreloadTask {

    public DeviceLogUploadTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
    }
}
