package cc.evdedor.c1.net;

import java.io.IOException;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.util.UserManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user's token to each request that has none, and logs the request with its
 * answer's code and the time it took.
 */
public class RequestInfoInterceptor implements Interceptor {
    private static final String TAG = "RequestInfoInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UserProfile profile = App.instance == null ? null : UserManager.getInstance(App.instance).getUserProfile();
        if (request.header("Authorization") == null && profile != null && profile.token != null) {
            request = request.newBuilder().header("Authorization", profile.token).build();
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logger.i(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
