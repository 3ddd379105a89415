/*
 * Retrofit interface whose calls each answer as an RxJava Single. Every camera call sends the uid
 * header. uploadReport sends no uid, and its caller builds it against the cloud base URL.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import java.util.Map;

import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.net.HttpResponse;
import io.reactivex.Single;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The camera's check-up calls, and the report's upload to the cloud.
 */
public interface DiagnoseService {

    @GET("api/system/version")
    Single<C8VersionHttpResponse> systemVersion(@Header("uid") String uid);

    @GET("api/device/base-info")
    Single<HttpResponse<DeviceBaseInfo>> deviceBaseInfo(@Header("uid") String uid);

    /**
     * Raw body, so the caller can stream the bytes to a file itself.
     */
    @GET("api/diagnose/speed-file")
    Single<ResponseBody> downloadSpeedFile(@Header("uid") String uid);

    @POST("api/diagnose/speed-file")
    Single<C8HttpResponse> uploadSpeedFile(@Header("uid") String uid, @Body RequestBody file);

    @GET("api/diagnose/list")
    Single<DiagnoseListResponse> diagnoseList(@Header("uid") String uid);

    /**
     * The check's name goes as a form field; the reply is its DiagnoseItemResponse.
     */
    @FormUrlEncoded
    @POST("api/diagnose/item")
    Single<DiagnoseItemResponse> diagnose(@Header("uid") String uid, @Field("name") String name);

    /**
     * The request body is the report map as built by DiagnoseViewModel.
     */
    @POST("api/diagnose/report")
    Single<HttpResponse<DiagnoseUploadResp>> uploadReport(@Body Map<String, Object> report);
}
