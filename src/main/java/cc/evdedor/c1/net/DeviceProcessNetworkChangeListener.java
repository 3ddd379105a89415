/*
 * Binds the whole process to the Wi-Fi network when it appears and clears the binding when it
 * goes, logging both; mobile events are ignored. It reaches the shared MultiNetworkManager, so
 * that singleton must be initialized before these callbacks run.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.Network;

import cc.evdedor.base.util.Logger;

/**
 * The device process talks to the camera, so it is bound to the Wi-Fi network while there is one.
 */
public class DeviceProcessNetworkChangeListener implements MultiNetworkManager.OnNetworkChangeListener {
    private static final String TAG = "DeviceProcessNetwork";
    private final Context context;

    public DeviceProcessNetworkChangeListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onWifiAvailable(Network network) {
        Logger.i(TAG, context.getPackageName() + " bound to wifi: " + MultiNetworkManager.getInstance().bindProcessToNetwork(network));
    }

    @Override
    public void onWifiLost(Network network) {
        // Passing null removes the process binding, so sockets go back to the system's default
        // network.
        MultiNetworkManager.getInstance().bindProcessToNetwork(null);
        Logger.i(TAG, context.getPackageName() + " wifi lost, unbound");
    }

    @Override
    public void onMobileAvailable(Network network) {
    }

    @Override
    public void onMobileLost(Network network) {
    }
}
