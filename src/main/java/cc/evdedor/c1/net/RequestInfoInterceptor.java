package cc.evdedor.c1.net;

import java.io.IOException;

import cc.evdedor.base.util.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with its answer's code and the time it took.
 */
public class RequestInfoInterceptor implements Interceptor {
    private static final String TAG = "RequestInfoInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logger.i(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
