package cc.evdedor.c2.business.connection;

import android.content.Context;
import android.content.Intent;

/**
 * Leads to a C2 camera's connection guide.
 */
public class C2ConnRouter {

    /**
     * deviceId: the stored camera to reach, none to add a new one.
     */
    public static void startConnGuideForConnectDevice(Context context, String deviceId) {
        context.startActivity(new Intent(context, C2ConnGuideActivity.class).putExtra(C2ConnGuideActivity.EXTRA_DEVICE_ID, deviceId));
    }
}
