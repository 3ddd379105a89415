/*
 * A multipart Retrofit call; DeviceVersionManageViewModel builds its version text part and its pkg
 * file part and treats code 0 as a finished upload.
 */
package cc.evdedor.c1.deviceNew.net;

import cc.evdedor.c1.net.HttpResponse;
import io.reactivex.Single;
import okhttp3.MultipartBody;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Installs a firmware package on a C1 camera.
 */
public interface DeviceUpgradeService {

    @Multipart
    @POST("api/device/upgrade")
    Single<HttpResponse<DeviceInfo>> upgrade(@Header("uid") String uid, @Part MultipartBody.Part version, @Part MultipartBody.Part pkg);
}
