/*
 * Declares the account endpoints as Retrofit calls, with paths relative to the base URL that
 * UserObservables supplies. The SMS-login, password-login, WeChat-login and phone-binding posts
 * answer with a LoginResp token. The SMS-code and reset posts answer with untyped data. The
 * profile is read by GET and changed by POST on the same path, both signed by the token.
 */
package cc.evdedor.c1.user.net;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cloud's account API. A signed-in call carries the login token in the Authorization header.
 */
public interface UserWebService {

    @FormUrlEncoded
    @POST("api/user/sms-code")
    Observable<HttpResponse<Object>> getAuthCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/user/sms-login")
    Observable<HttpResponse<LoginResp>> authLogin(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/password-login")
    Observable<HttpResponse<LoginResp>> passwordLogin(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/user/wechat-login")
    Observable<HttpResponse<LoginResp>> wechatLogin(@Field("openid") String openid, @Field("access_token") String accessToken);

    /**
     * The WeChat openid and access token go along with the phone and its SMS code, and the answer
     * is a login like the others.
     */
    @FormUrlEncoded
    @POST("api/user/bind-phone")
    Observable<HttpResponse<LoginResp>> bindPhone(@Field("openid") String openid, @Field("access_token") String accessToken,
                                                  @Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/reset-password")
    Observable<HttpResponse<Object>> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    /**
     * The token goes as it is into the Authorization header; no scheme prefix is added here.
     * platform is sent as a query parameter, and the view models here pass 4.
     */
    @GET("api/user/profile")
    Observable<HttpResponse<UserProfile>> getMyProfile(@Header("Authorization") String token, @Query("platform") int platform);

    /**
     * Same path as the GET above, but a form POST; sex is sent as its int value.
     */
    @FormUrlEncoded
    @POST("api/user/profile")
    Observable<HttpResponse<UserProfile>> modifyProfile(@Header("Authorization") String token, @Field("nickname") String nickname, @Field("sex") int sex);
}
