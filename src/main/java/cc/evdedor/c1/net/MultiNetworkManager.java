/*
 * Requests a Wi-Fi network and an internet-capable mobile network from ConnectivityManager,
 * records each one as it becomes available or is lost, and forwards the change to a single
 * listener. Callers first call init once, then setOnNetworkChangeListener, then
 * registerNetworkCallback; getInstance returns null before init. Other code reads the current
 * networks through the getters and can bind the process to one of them.
 */
package cc.evdedor.c1.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import cc.evdedor.base.util.Logger;

/**
 * Keeps the Wi-Fi and the mobile network apart, so that a request can go over either one (the
 * camera's Wi-Fi has no internet), and tells the listener when one comes or goes.
 */
public class MultiNetworkManager {
    private static final String TAG = "MultiNetworkManager";

    public interface OnNetworkChangeListener {
        void onWifiAvailable(Network network);

        void onWifiLost(Network network);

        void onMobileAvailable(Network network);

        void onMobileLost(Network network);
    }

    /**
     * Only a system service obtained from the application context is kept, so the static instance
     * holds no screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static MultiNetworkManager instance;

    private final ConnectivityManager connectivityManager;
    /**
     * There is one listener at a time; setting another replaces it, and events before it is set
     * reach nobody, though the network fields still update.
     */
    private OnNetworkChangeListener listener;
    /**
     * Volatile because the callbacks may write these on a different thread from the readers of the
     * getters; null while that transport is absent.
     */
    private volatile Network wifiNetwork;
    private volatile Network mobileNetwork;

    private MultiNetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first instance, so the context of the first call wins.
        if (instance == null) instance = new MultiNetworkManager(context);
    }

    public static MultiNetworkManager getInstance() {
        return instance;
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each call files two new requests with their own callbacks, and nothing here unregisters
     * them.
     */
    public void registerNetworkCallback() {
        request(NetworkCapabilities.TRANSPORT_WIFI);
        request(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private void request(int transport) {
        boolean wifi = transport == NetworkCapabilities.TRANSPORT_WIFI;
        NetworkRequest.Builder builder = new NetworkRequest.Builder().addTransportType(transport);
        // the camera's Wi-Fi has no internet, so only the mobile network must have it
        if (!wifi) builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Logger.i(TAG, (wifi ? "wifi" : "mobile") + " available: " + network);
                // The captured flag picks the branch, and onLost clears only the field for its own
                // transport.
                if (wifi) {
                    wifiNetwork = network;
                    if (listener != null) listener.onWifiAvailable(network);
                } else {
                    mobileNetwork = network;
                    if (listener != null) listener.onMobileAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                Logger.i(TAG, (wifi ? "wifi" : "mobile") + " lost: " + network);
                if (wifi) {
                    wifiNetwork = null;
                    if (listener != null) listener.onWifiLost(network);
                } else {
                    mobileNetwork = null;
                    if (listener != null) listener.onMobileLost(network);
                }
            }
        });
    }

    public Network getMobileNetwork() {
        return mobileNetwork;
    }

    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    public boolean bindProcessToNetwork(Network network) {
        return connectivityManager.bindProcessToNetwork(network);
    }
}
