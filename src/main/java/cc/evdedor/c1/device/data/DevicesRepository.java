package cc.evdedor.c1.device.data;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import cc.evdedor.c1.App;
import cc.evdedor.c1.device.settings.SettingsResponse;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.RetrofitUtil;
import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The connected C1 camera's HTTP API (DeviceApi), with this phone's uid on every call.
 */
@Singleton
public class DevicesRepository {
    private final Context context = App.instance;

    interface DeviceService {
        @GET("api/device/settings")
        Single<SettingsResponse> getDeviceSettings(@Header("uid") String uid);

        @FormUrlEncoded
        @POST("api/device/settings")
        Completable setDeviceSetting(@Header("uid") String uid, @Field("name") String name, @Field("sub_name") String subName, @Field("value") int value);
    }

    @Inject
    public DevicesRepository() {
    }

    private DeviceService service() {
        return RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(context)).create(DeviceService.class);
    }

    public Single<SettingsResponse> getDeviceSettings() {
        return service().getDeviceSettings(UidHelper.getUid(context));
    }

    /**
     * subName: the sub-setting of the setting name to change, or null for the setting itself.
     */
    public Completable setDeviceSetting(String name, String subName, int value) {
        return service().setDeviceSetting(UidHelper.getUid(context), name, subName, value);
    }
}
