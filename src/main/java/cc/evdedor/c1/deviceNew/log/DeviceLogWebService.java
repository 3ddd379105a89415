/*
 * Retrofit declarations that DeviceLogManager uses against two base URLs: the camera's HTTP
 * address for the fetch and the cloud host for the upload.
 */
package cc.evdedor.c1.deviceNew.log;

import java.util.List;

import cc.evdedor.c1.device.data.UpgradeLog;
import cc.evdedor.c1.net.HttpResponse;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The camera's upgrade logs (camera side) and their upload (cloud side).
 */
public interface DeviceLogWebService {

    /**
     * Sends this phone's uid as a header.
     */
    @GET("api/device/upgrade-logs")
    Single<HttpResponse<List<UpgradeLog>>> deviceUpgradeLogs(@Header("uid") String uid);

    @POST("api/device-log/upload")
    Single<HttpResponse<Object>> uploadDeviceLogs(@Body DeviceLogs logs);
}
