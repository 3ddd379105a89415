/*
 * Retrofit GET on a full URL given per call, with the answer body left raw.
 */
package cc.evdedor.c1.net;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface CheckNetworkApi {

    @GET
    Observable<Response<ResponseBody>> checkNetwork(@Url String url);
}
