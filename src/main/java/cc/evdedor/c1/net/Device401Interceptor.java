/*
 * Passes each request through unchanged and logs the URL when the answer is 401; the response is
 * returned as it is, without a retry.
 */
package cc.evdedor.c1.net;

import java.io.IOException;

import cc.evdedor.base.util.Logger;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs the requests that a device refuses with 401 (no valid uid).
 */
public class Device401Interceptor implements Interceptor {
    private static final String TAG = "Device401Interceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            Logger.e(TAG, "401 from " + chain.request().url());
        }
        return response;
    }
}
