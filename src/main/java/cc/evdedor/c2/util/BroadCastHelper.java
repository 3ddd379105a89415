package cc.evdedor.c2.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import cc.evdedor.base.util.ContainerUtil;

public class BroadCastHelper {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        // With no actions nothing is registered, and a later unRegisterReceiver call for that
        // receiver then throws IllegalArgumentException.
        if (ContainerUtil.isEmpty(actions)) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

}
