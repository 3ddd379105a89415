/*
 * Holds the Application given to its constructor and defines no other behaviour.
 */
package cc.evdedor.c1.device.net;

import android.app.Application;

public class NewDeviceRepository {
    private static final String TAG = "NewDeviceRepository";

    private Application application;

    public NewDeviceRepository(Application application) {
        this.application = application;
    }
}
