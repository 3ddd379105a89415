/*
 * Keeps one cellular and one Wi-Fi network request open and decides which network the whole
 * process uses. When either transport becomes available, setNetwork unbinds the process and probes
 * internet access through CheckNetworkHelper on an io thread. If the probe fails and binding is
 * enabled, the process is bound to the cellular network. All state lives in static fields written
 * from ConnectivityManager callbacks. networkStatusInit must run before anything that binds,
 * because it sets connectivityManager. The DNS helpers resolve names through a chosen network,
 * independent of the process binding.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import cc.evdedor.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class C1NetworkManager {

    private static final String TAG = "C1NetworkManager";

    /**
     * wifi 是否可用-true wifi 可用 false 4g 网络可用
     */
    private static boolean wiFiUsable;

    private C1NetworkManager() {

    }
    /**
     * The instance holds no state: every field and working method is static. It is volatile so the
     * double-checked locking in getInstance never hands out a half-built object.
     */
    public volatile static C1NetworkManager mInstance;

    /**
     * Set by networkStatusInit; bindProcessToNetwork dereferences it, so it stays null until that
     * call.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Latest cellular network granted by the request, or null after onLost. It serves as the
     * fallback binding and as the target of dnsViaMobileNetwork.
     */
    private static Network mobileNetwork;

    /**
     * Latest Wi-Fi network from the request, or null after onLost; it is only exposed through
     * getWifiNetwork.
     */
    private static Network wifiNetwork;

    public static C1NetworkManager getInstance(){
        if (mInstance == null){
            synchronized (C1NetworkManager.class){
                if (mInstance == null){
                    mInstance = new C1NetworkManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * requestNetwork asks the system to bring up each transport even when another one is already
     * the default. bindProcess decides whether a failed probe moves the process onto cellular.
     * Calling this twice registers a second pair of callbacks.
     */
    public static void networkStatusInit(Context context , boolean bindProcess) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest.Builder mobileNetBuilder = new NetworkRequest.Builder();
        mobileNetBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        mobileNetBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Either network becoming available re-runs the probe, so the binding is reconsidered
        // whenever a transport appears.
        connectivityManager.requestNetwork(mobileNetBuilder.build() , new ConnectivityManager.NetworkCallback(){

            @Override
            public void onAvailable(Network network) {
                Logger.i(TAG , "4g-onAvailable-network:" + network);
                mobileNetwork = network;
                setNetwork(context , bindProcess);

            }

            @Override
            public void onLost(Network network) {
                Logger.i(TAG , "4g-onLost-network:" + network);
                mobileNetwork = null;
                // Losing cellular drops any process binding, so traffic falls back to the system
                // default network.
                bindProcessToNetwork(null);
            }
        });

        NetworkRequest.Builder wifiNetBuilder = new NetworkRequest.Builder();
        wifiNetBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        wifiNetBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        connectivityManager.requestNetwork(wifiNetBuilder.build() , new ConnectivityManager.NetworkCallback(){

            @Override
            public void onAvailable(Network network) {
                Logger.i(TAG , "wifi-onAvailable-network:" + network);
                wifiNetwork = network;
                setNetwork(context , bindProcess);

            }

            @Override
            public void onLost(Network network) {
                Logger.i(TAG , "wifi-onLost-network:" + network);
                wifiNetwork = null;
                // Losing Wi-Fi only clears the flag; the current binding is left as it is.
                wiFiUsable = false;
            }
        });
    }

    public static Network getMobileNetwork() {
        return mobileNetwork;
    }

    public static Network getWifiNetwork() {
        return wifiNetwork;
    }

    public static boolean isWiFiUsable() {
        return wiFiUsable;
    }

    /**
     * 该wifi 网络手机连接上之后 不一定能进行数据通信
     * 如车机 等连接上会弹出是否使用网络输入等 这时候该方法 isNetworkUsable 就会返回false
     */
    private synchronized static void setNetwork(Context context , boolean bindProcess){
        // Unbinding first sends the probe over the system default network instead of a network
        // chosen by an earlier call.
        bindProcessToNetwork(null);

        Logger.i(TAG , "setNetwork-start");
        // The result arrives on an io thread after this method has returned, so the class lock
        // does not cover the callbacks; bindProcessToNetwork takes the lock again on its own.
        isNetworkUsable(context)
                .subscribeOn(Schedulers.io())
                .subscribe(isUsable -> {
                    Logger.i(TAG , "setNetwork-onNext:" + isUsable + ",mobileNetwork:" + mobileNetwork);
                    wiFiUsable = isUsable;
                    // When mobileNetwork is still null, this binds to null, which leaves the
                    // process unbound.
                    if (!isUsable && bindProcess){
                        bindProcessToNetwork(mobileNetwork);
                    }

                } , throwable -> {
                    Logger.e(TAG , "bindProcessToNetwork-onError:" + throwable.getMessage());
                    // An error such as a timeout is treated as unusable and, with bindProcess set,
                    // also binds to cellular; wiFiUsable keeps its previous value on this path.
                    if (bindProcess){
                        bindProcessToNetwork(mobileNetwork);
                    }
                });
    }

    /**
     * 网络检查 当前网络能不能用
     */
    private static Observable<Boolean> isNetworkUsable(Context context) {
        // Any 2xx response counts as usable and a null response or any other code as unusable;
        // transport failures arrive as errors handled in setNetwork.
        return CheckNetworkHelper.checkNetwork()
                .map(retrofitResponse -> {
                    Logger.i(TAG, "response.code == " + (retrofitResponse == null ? null : retrofitResponse.code()));
                    if (retrofitResponse == null) {
                        return false;
                    } else {
                        return retrofitResponse.isSuccessful();
                    }
                });
    }

    private synchronized static void bindProcessToNetwork(Network net){
        Logger.i(TAG , "bindProcessToNetwork-start-network:" + net);
        boolean bindProcessResult;
        // API 23 added the instance method, while older releases only have the static
        // setProcessDefaultNetwork; passing null to either clears the binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bindProcessResult = connectivityManager.bindProcessToNetwork(net);
        } else {
            bindProcessResult = ConnectivityManager.setProcessDefaultNetwork(net);
        }
        Logger.i(TAG ,"bindProcessToNetwork-end-bindProcessResult:" + bindProcessResult);
    }

    /**
     * 通过 指定的网络 获取dns 解析数据
     */
    public static List<InetAddress> dnsViaNetwork(Network network, String host) {
        // Null comes back both when no network is given and when the lookup fails, so callers
        // cannot tell the two apart; DnsViaMobile turns both into UnknownHostException.
        if (null == network) {
            return null;
        }
        List<InetAddress> result = null;
        try {
            // Network.getAllByName resolves through that network's DNS servers, whatever the
            // process is bound to.
            InetAddress[] addresses = network.getAllByName(host);
            result = new ArrayList<>();
            for(int i = 0; i < addresses.length; ++i) {
                result.add(addresses[i]);
            }
        } catch (UnknownHostException e) {
            Logger.e(TAG , "dnsViaNetwork-e:" + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    public static List<InetAddress> dnsViaMobileNetwork(String host){
        return dnsViaNetwork(mobileNetwork , host);
    }
}
