package cc.evdedor.c1.deviceNew.net;

import cc.evdedor.c1.net.HttpResponse;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * A C1 camera's HTTP API; every call carries this phone's uid.
 */
public interface DeviceWebService {

    @GET("api/device/info")
    Single<HttpResponse<DeviceInfo>> deviceInfo(@Header("uid") String uid);
}
