/*
 * Builds a new Retrofit on each call, with Gson for bodies and RxJava 2 call adapters whose calls
 * subscribe on the io scheduler. The one-argument form uses OkHttpClientFactory's common client.
 * Retrofit rejects a base URL whose path does not end in a slash.
 */
package cc.evdedor.c1.net;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    public static Retrofit getRetrofitInstance(String baseUrl) {
        return getRetrofitInstance(baseUrl, OkHttpClientFactory.commonOkHttpClient());
    }

    public static Retrofit getRetrofitInstance(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }
}
