/*
 * Each call reads the host from MMKV again, so a changed override applies to the next URL or
 * service built. httpBaseUrl ends in "/" as Retrofit base URLs require, and service builds
 * DeviceWebService on the common OkHttp client.
 */
package cc.evdedor.c1.deviceNew.net;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.RetrofitUtil;

/**
 * Where the C1 camera is: its address on its own Wi-Fi, unless MMKV "WebConstant_KV" /
 * "C1_DEVICE_HOST" names another.
 */
public class DeviceApi {
    public static final String DEFAULT_HOST = "192.168.42.1";

    public static String host(Context context) {
        return new MMKVHelper(context, "WebConstant_KV").getString("C1_DEVICE_HOST", DEFAULT_HOST);
    }

    public static String httpBaseUrl(Context context) {
        return "http://" + host(context) + "/";
    }

    public static String webSocketUrl(Context context) {
        return "ws://" + host(context) + "/ws";
    }

    public static DeviceWebService service(Context context) {
        return RetrofitUtil.getRetrofitInstance(httpBaseUrl(context), OkHttpClientFactory.commonOkHttpClient()).create(DeviceWebService.class);
    }
}
