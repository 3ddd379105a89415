/*
 * Logs each of the four network events with the app's package name and changes nothing, so this
 * process keeps the system's default network. The application context is kept rather than the one
 * given, so a listener held by the long-lived manager does not keep an activity alive.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.Network;

import cc.evdedor.base.util.Logger;

/**
 * The main process talks to the cloud over whichever network has internet, so it only logs the
 * changes.
 */
public class MainProcessNetworkChangeListener implements MultiNetworkManager.OnNetworkChangeListener {
    private static final String TAG = "MainProcessNetwork";
    private final Context context;

    public MainProcessNetworkChangeListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onWifiAvailable(Network network) {
        Logger.i(TAG, context.getPackageName() + " wifi available");
    }

    @Override
    public void onWifiLost(Network network) {
        Logger.i(TAG, context.getPackageName() + " wifi lost");
    }

    @Override
    public void onMobileAvailable(Network network) {
        Logger.i(TAG, context.getPackageName() + " mobile available");
    }

    @Override
    public void onMobileLost(Network network) {
        Logger.i(TAG, context.getPackageName() + " mobile lost");
    }
}
