/*
 * Registers one receiver for several action strings gathered into a single IntentFilter, and
 * unregisters it again through the same context.
 */
package cc.evdedor.c2.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import cc.evdedor.base.util.ContainerUtil;

public class BroadCastHelper {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        // With no actions nothing is registered, so unregistering that receiver later would fail
        // on Android.
        if (ContainerUtil.isEmpty(actions)) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        // from Android 14 on, an app's own broadcasts need the receiver marked as not exported
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

}
