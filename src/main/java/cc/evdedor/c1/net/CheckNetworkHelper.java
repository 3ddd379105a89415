/*
 * Builds a new Retrofit client on each call, with 5-second connect, read and write timeouts and an
 * XDns resolver. It returns an Observable that requests a fixed external page. C1NetworkManager
 * treats a successful response as proof that the current network reaches the internet.
 */
package cc.evdedor.c1.net;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class CheckNetworkHelper {

    private static int TIMEOUT = 5;

    public static Observable<Response<ResponseBody>> checkNetwork(){
        String url = "https://api.example";
        Dns dns = new XDns(6);
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(url ,
                new OkHttpClient.Builder().dns(dns).connectTimeout(TIMEOUT , TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT , TimeUnit.SECONDS)
                        .writeTimeout(TIMEOUT , TimeUnit.SECONDS)
                        .build());
        return retrofit.create(CheckNetworkApi.class).checkNetwork("https://www.baidu.com/");
    }
}
