/*
 * Wraps each endpoint of InfoWebService as a static call that returns an RxJava Observable, so
 * callers get a ready request without touching Retrofit. Every method builds its service through
 * createService against WebConstant.C1_BASE_URL. That field is read on each call, so a base URL
 * changed at runtime (AboutActivity's server dialog assigns it) is used by the next request built
 * here. Nothing is subscribed in this class; the caller chooses the threads and subscribes.
 */
package cc.evdedor.c1.information.net;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.Active;
import cc.evdedor.c1.information.bean.net.ActiveResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.information.bean.net.IssueRespData;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

public class InfoObservables {
    /**
     * Retrofit requires a base URL that ends in '/', so one is appended when missing: a host of
     * "h" becomes "h/", while "h/" is passed unchanged. The Retrofit instance comes from
     * RetrofitUtil, and create builds a proxy for clazz.
     */
    private static <T> T createService(String host, Class<T> clazz) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(host.endsWith("/") ? host : (host + "/"));
        return retrofit.create(clazz);
    }

    public static Observable<HttpResponse<ActiveResp>> active(int limit, int offset) {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).active(limit, offset, null);
    }

    public static Observable<HttpResponse<Active>> detailActive(int id) {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).detailActive(id);
    }

    public static Observable<HttpResponse<AboutResp>> about() {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).about();
    }

    public static Observable<HttpResponse<AddIssueResp>> addIssue(List<MultipartBody.Part> parts) {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).addIssue(parts);
    }

    public static Observable<HttpResponse<IssueRespData>> issues(int limit, int offset) {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).issues(limit, offset);
    }

    /**
     * app新版本
     */
    public static Observable<HttpResponse<CheckVersionRespData>> getAppNewVersion() {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).getAppNewVersion();
    }

    /**
     * 设备新版本
     */
    public static Observable<HttpResponse<DeviceLatestVersionRespData>> getDeviceNewVersion() {
        return createService(WebConstant.C1_BASE_URL, InfoWebService.class).getDeviceNewVersion();
    }

}
