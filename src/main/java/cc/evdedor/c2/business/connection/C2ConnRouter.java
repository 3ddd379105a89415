package cc.evdedor.c2.business.connection;

import android.content.Context;

import cc.evdedor.base.util.Logger;

/**
 * Leads to a C2 camera's connection guide.
 */
public class C2ConnRouter {
    private static final String TAG = "C2ConnRouter";

    public static void startConnGuideForConnectDevice(Context context, String deviceId) {
        Logger.i(TAG, "connection guide for " + deviceId);
    }
}
