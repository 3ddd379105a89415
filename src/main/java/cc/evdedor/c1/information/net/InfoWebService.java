/*
 * Declares the Retrofit HTTP endpoints for the about data, the topic list and topic detail, the
 * issue list and issue submission, and the latest app and device package versions. Paths have no
 * leading slash, so they resolve under the base URL's own path set by InfoObservables. Every reply
 * is wrapped in HttpResponse and delivered as an Observable.
 */
package cc.evdedor.c1.information.net;

import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.Active;
import cc.evdedor.c1.information.bean.net.ActiveResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.information.bean.net.IssueRespData;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InfoWebService {

    @GET("api/about")
    Observable<HttpResponse<AboutResp>> about();

    @GET("api/topic/list")
    Observable<HttpResponse<ActiveResp>> active(@Query("limit") int limit, @Query("offset") int offset, @Query("tag") String tag);

    /**
     * The id is put into the path segment, so an id of 7 requests api/topic/7.
     */
    @GET("api/topic/{id}")
    Observable<HttpResponse<Active>> detailActive(@Path("id") int id);

    @GET("api/issue/list")
    Observable<HttpResponse<IssueRespData>> issues(@Query("limit") int limit, @Query("offset") int offset);

    @Multipart
    @POST("api/issue/add")
    Observable<HttpResponse<AddIssueResp>> addIssue(@Part List<MultipartBody.Part> parts);


    /**
     * 获取应用最新版本信息
     */
    @GET("api/pkg/android/latest")
    Observable<HttpResponse<CheckVersionRespData>> getAppNewVersion();

    /**
     * 设备新版本
     */
    @GET("api/mpk-release/latest")
    Observable<HttpResponse<DeviceLatestVersionRespData>> getDeviceNewVersion();
}
