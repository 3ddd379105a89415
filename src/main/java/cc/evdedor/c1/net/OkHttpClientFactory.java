/*
 * Supplies OkHttp clients for the app's requests. A single shared client is created lazily and
 * reused. Two other methods build a new client on each call, bound to the mobile or the Wi-Fi
 * Network's socket factory and DNS, and return null when that network or its factory is
 * unavailable. webOkHttpClientByNetStatus picks between the shared client and a mobile-bound
 * client. All methods share the class lock through static synchronized.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cc.evdedor.base.util.NetUtil;

import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    private static final String TAG = "OkHttpClientFactory";
    /**
     * Created on the first commonOkHttpClient call and kept for the life of the process.
     */
    private static OkHttpClient commonOkHttpClient;

    /**
     * The class lock ensures that concurrent first calls create only one shared client.
     */
    public synchronized static OkHttpClient commonOkHttpClient() {
        if (commonOkHttpClient == null) {
            commonOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new C1CookieJar())
                    .addInterceptor(new RequestInfoInterceptor())
                    .addNetworkInterceptor(new Device401Interceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return commonOkHttpClient;
    }
    /**
     * 根据网络状态和sdk版本决定网络请求
     */
    public synchronized static OkHttpClient webOkHttpClientByNetStatus(Context appContext) {
        // Below API 23 the shared client is always returned.
        if (Build.VERSION.SDK_INT < 23) {
            return commonOkHttpClient();
        }else{
            // When NetUtil reports the network usable, the shared client is used; only otherwise
            // is a mobile-bound client tried.
            if(NetUtil.isNetworkUsable(appContext)){
                return commonOkHttpClient();
            }
            // A null result means no mobile network or socket factory is available, and the call
            // falls back to the shared client.
            OkHttpClient mobileHttpClient = mobileOkHttpClient();
            if(mobileHttpClient==null){
                return commonOkHttpClient();
            }
            return mobileOkHttpClient();
        }
    }
    /**
     * 绑定到mobile
     */
    public synchronized static OkHttpClient mobileOkHttpClient() {
        Network mobileNetwork = MultiNetworkManager.getInstance().getMobileNetwork();
        if(mobileNetwork==null){
            return null;
        }
        SocketFactory socketFactory = mobileNetwork.getSocketFactory();
        if(socketFactory==null){
            return null;
        }
        // Sockets and DNS lookups both go through the mobile network, so requests use it even when
        // another network is the default.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .socketFactory(socketFactory)
                .cookieJar(new C1CookieJar())
                .dns(new DnsByNetwork(MultiNetworkManager.getInstance().getMobileNetwork()))
                .addInterceptor(new RequestInfoInterceptor())
                .addNetworkInterceptor(new Device401Interceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        return httpClient;
    }
    /**
     * 绑定到wifi
     */
    public synchronized static OkHttpClient wifiOkHttpClient() {
        Network wifiNetwork = MultiNetworkManager.getInstance().getWifiNetwork();
        if(wifiNetwork==null){
            return null;
        }
        SocketFactory socketFactory = wifiNetwork.getSocketFactory();
        if(socketFactory==null){
            return null;
        }
        // Unlike the shared and mobile clients, this client adds no Device401Interceptor;
        // RequestInfoInterceptor is its only interceptor.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .socketFactory(socketFactory)
                .cookieJar(new C1CookieJar())
                .dns(new DnsByNetwork(wifiNetwork))
                .addInterceptor(new RequestInfoInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        return httpClient;
    }

}
