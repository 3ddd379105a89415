/*
 * Wraps each UserWebService call in a static method that builds the service for the base URL at
 * the time of the call. Profile answers get the caller's token copied into their data, so a
 * profile stored from them carries the token that signs later calls.
 */
package cc.evdedor.c1.user.net;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import io.reactivex.Observable;

/**
 * The account calls on the current WebConstant.C1_BASE_URL.
 */
public class UserObservables {

    /**
     * Called per request, so a change to C1_BASE_URL applies from the next call on.
     */
    private static UserWebService service() {
        String host = WebConstant.C1_BASE_URL;
        // Retrofit needs a base URL ending in "/"; "host" becomes "host/" and "host/" stays as it
        // is, so relative paths such as "api/user/profile" resolve under it.
        return RetrofitUtil.getRetrofitInstance(host.endsWith("/") ? host : host + "/").create(UserWebService.class);
    }

    public static Observable<HttpResponse<Object>> getAuthCode(String phone) {
        return service().getAuthCode(phone);
    }

    public static Observable<HttpResponse<LoginResp>> authLogin(String phone, String code) {
        return service().authLogin(phone, code);
    }

    public static Observable<HttpResponse<LoginResp>> passwordLogin(String phone, String password) {
        return service().passwordLogin(phone, password);
    }

    public static Observable<HttpResponse<LoginResp>> wechatLogin(String openid, String accessToken) {
        return service().wechatLogin(openid, accessToken);
    }

    public static Observable<HttpResponse<LoginResp>> bindPhone(String openid, String accessToken, String phone, String code) {
        return service().bindPhone(openid, accessToken, phone, code);
    }

    public static Observable<HttpResponse<Object>> resetPassword(String phone, String code, String password) {
        return service().resetPassword(phone, code, password);
    }

    /**
     * The profile of the user that the token signs in; the profile keeps the token for later calls.
     */
    public static Observable<HttpResponse<UserProfile>> getMyProfile(String token, int platform) {
        // Only a non-null data gets the token; an answer without data, such as a failed one,
        // passes through unchanged.
        return service().getMyProfile(token, platform).map(resp -> {
            if (resp.data != null) resp.data.token = token;
            return resp;
        });
    }

    public static Observable<HttpResponse<UserProfile>> modifyProfile(String token, String nickname, int sex) {
        // The changed profile gets the same token back, so saving this answer keeps the user
        // signed in for later calls.
        return service().modifyProfile(token, nickname, sex).map(resp -> {
            if (resp.data != null) resp.data.token = token;
            return resp;
        });
    }
}
