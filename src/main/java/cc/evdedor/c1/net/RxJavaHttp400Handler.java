package cc.evdedor.c1.net;

import com.google.gson.Gson;

import retrofit2.HttpException;

/**
 * Turns a failed request into the cloud's answer: the JSON body of a 4xx answer, or else code -1
 * with the failure's message.
 */
public class RxJavaHttp400Handler {

    public static HttpResponse handleHttp400(Throwable throwable) {
        if (throwable instanceof HttpException) {
            try {
                HttpResponse response = new Gson().fromJson(((HttpException) throwable).response().errorBody().string(), HttpResponse.class);
                if (response != null) return response;
            } catch (Exception ignored) {
            }
        }
        HttpResponse response = new HttpResponse();
        response.code = -1;
        response.error = throwable.getMessage();
        return response;
    }
}
