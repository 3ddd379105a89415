package cc.evdedor.c1.device.adas.settings;

import cc.evdedor.c1.device.settings.SettingsResponse;
import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * A C1 camera's ADAS settings: one setting per alert, with sub-settings such as its ringtone.
 */
public interface AdasSettingsService {

    @GET("api/adas/settings")
    Single<SettingsResponse> getAdasSettings(@Header("uid") String uid);

    @FormUrlEncoded
    @POST("api/adas/settings")
    Completable setAdasSubSetting(@Header("uid") String uid, @Field("name") String name, @Field("sub_name") String subName, @Field("value") int value);
}
