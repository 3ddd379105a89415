/*
 * Singleton facade over two Retrofit interfaces: DeviceService, whose base URL comes from
 * DeviceApi.httpBaseUrl and is looked up on every call, and CloudService, based on
 * WebConstant.C1_BASE_URL. Most public methods return the Retrofit Single or Completable
 * unchanged, while getDevice and postDeviceLogsToWeb add checking or chaining. Apart from the
 * database write, no scheduler is set here, so callers choose the threads for the network calls.
 */
package cc.evdedor.c1.device.data;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import java.util.List;

import cc.evdedor.c1.App;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.calibration.CameraOpticalParameters;
import cc.evdedor.c1.device.settings.DeviceSettingsParser;
import cc.evdedor.c1.device.settings.SettingsResponse;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.log.DeviceLogs;
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.DeviceInfo;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The connected C1 camera's HTTP API (DeviceApi), with this phone's uid on every call, and the
 * cloud calls about it.
 */
@Singleton
public class DevicesRepository {
    /**
     * Read from App.instance when the repository is constructed, so it must not be built before
     * the App instance exists.
     */
    private final Context context = App.instance;

    /**
     * Camera endpoints; each method carries the phone's uid as a header, and paths resolve against
     * the camera's base URL.
     */
    interface DeviceService {
        @GET("api/device/settings")
        Single<SettingsResponse> getDeviceSettings(@Header("uid") String uid);

        @FormUrlEncoded
        @POST("api/device/settings")
        Completable setDeviceSetting(@Header("uid") String uid, @Field("name") String name, @Field("sub_name") String subName, @Field("value") int value);

        @GET("api/device/info")
        Single<HttpResponse<DeviceInfo>> deviceInfo(@Header("uid") String uid);

        @POST("api/camera/photo")
        Single<HttpResponse<TakePhotoResponse>> takePhoto(@Header("uid") String uid);

        @GET
        Single<ResponseBody> download(@Header("uid") String uid, @Url String url);

        @FormUrlEncoded
        @POST("api/camera/record")
        Single<HttpResponse<Object>> recordVideo(@Header("uid") String uid, @Field("op") int op);

        @GET("api/playback/videos")
        Single<List<DeviceFileResponse>> playbackVideos(@Header("uid") String uid);

        @GET("api/device/upgrade-logs")
        Single<HttpResponse<List<UpgradeLog>>> deviceUpgradeLogs(@Header("uid") String uid);

        @POST("api/sdcard/format")
        Single<HttpResponse<Object>> initSdcard(@Header("uid") String uid);

        @GET("api/calibration/optical")
        Single<CameraOpticalParameters> getCameraOpticalParameters(@Header("uid") String uid);

        @FormUrlEncoded
        @POST("api/calibration/advanced")
        Completable setAdvancedCalibrationResult(@Header("uid") String uid, @Field("pitch") float pitch, @Field("yaw") float yaw);

        @POST("api/calibration/base")
        Completable baseCalibrationCompleted(@Header("uid") String uid);

        @POST("api/calibration/imu")
        Completable imuCalibration(@Header("uid") String uid);
    }

    /**
     * Cloud endpoints, sent without the uid header.
     */
    interface CloudService {
        @POST("api/device-log/upload")
        Single<HttpResponse<Object>> uploadDeviceLogs(@Body DeviceLogs logs);

        @GET("api/device-log/latest")
        Single<HttpResponse<DeviceLogFromWeb>> latestDeviceLog(@Query("deviceId") String deviceId);
    }

    @Inject
    public DevicesRepository() {
    }

    private DeviceService service() {
        // A service is requested from RetrofitUtil with the current base URL on each call, so a
        // change of camera address applies to the next request.
        return RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(context)).create(DeviceService.class);
    }

    private CloudService cloud() {
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended when
        // missing.
        String host = WebConstant.C1_BASE_URL.endsWith("/") ? WebConstant.C1_BASE_URL : WebConstant.C1_BASE_URL + "/";
        return RetrofitUtil.getRetrofitInstance(host).create(CloudService.class);
    }

    private String uid() {
        return UidHelper.getUid(context);
    }

    /**
     * The connected camera as a bound device.
     */
    public Single<DeviceEntity> getDevice() {
        // Checks code and data as the connection ViewModel does, but only builds the entity; it
        // neither stores it nor changes the current device.
        return service().deviceInfo(uid()).map(resp -> {
            if (resp.code != 0 || resp.data == null) throw new IllegalStateException(resp.error);
            DeviceEntity device = new DeviceEntity();
            device.deviceID = resp.data.deviceID;
            device.deviceModel = resp.data.deviceModel;
            device.version = resp.data.version;
            device.publicKey = resp.data.publicKey;
            device.ssid = resp.data.ssid;
            return device;
        });
    }

    public Completable insertOrUpdateDevice(DeviceEntity device) {
        // The insert runs on the io scheduler because Room refuses database work on the main
        // thread by default.
        return Completable.fromAction(() -> AppDatabase.getInstance(context).deviceDao().insertOrUpdate(device)).subscribeOn(Schedulers.io());
    }

    public String getDeviceId() {
        // The ID comes from DeviceManager's current device, not from the camera.
        return DeviceManager.getInstance().getCurrentDeviceId();
    }

    public Single<String> getLiveStreamUrl() {
        // The address is built when this method is called, not at subscription, so a later change
        // of host is not seen by a Single already created.
        return Single.just("rtsp://" + DeviceApi.host(context) + "/live");
    }

    public Single<HttpResponse<TakePhotoResponse>> takePhoto() {
        return service().takePhoto(uid());
    }

    /**
     * A file of the camera, by its address there (relative to the camera, or whole).
     */
    public Single<ResponseBody> downloadPhoto(String url) {
        // An address starting with "http", which also covers https, is used whole; anything else,
        // such as a path on the card, goes through AlbumHelper.getFileHttpUrl.
        return service().download(uid(), url.startsWith("http") ? url : AlbumHelper.getFileHttpUrl(url));
    }

    /**
     * op: 1 starts recording, 0 stops it.
     */
    public Single<HttpResponse<?>> recordVideo(int op) {
        // The cast only widens the response type to a wildcard.
        return service().recordVideo(uid(), op).map(response -> (HttpResponse<?>) response);
    }

    public Single<List<DeviceFileResponse>> playbackVideos() {
        return service().playbackVideos(uid());
    }

    public Single<HttpResponse<List<UpgradeLog>>> deviceUpgradeLogs() {
        return service().deviceUpgradeLogs(uid());
    }

    public Single<HttpResponse<?>> uploadDeviceUpgradeLogs(List<UpgradeLog> logs) {
        // Uploads under the current device ID from DeviceManager.
        return uploadDeviceLogs(getDeviceId(), logs).map(response -> (HttpResponse<?>) response);
    }

    private Single<HttpResponse<Object>> uploadDeviceLogs(String deviceId, List<UpgradeLog> logs) {
        DeviceLogs deviceLogs = new DeviceLogs();
        deviceLogs.deviceId = deviceId;
        deviceLogs.logs = logs;
        return cloud().uploadDeviceLogs(deviceLogs);
    }

    public Completable setRecordVoice(boolean enabled) {
        // true sends 1 and false 0, with no sub-setting.
        return setDeviceSetting(DeviceSettingsParser.name_record_voice, null, enabled ? 1 : 0);
    }

    public Single<HttpResponse<DeviceLogFromWeb>> getDeviceLatestLogFromWeb(String deviceId) {
        return cloud().latestDeviceLog(deviceId);
    }

    /**
     * Sends the camera's upgrade logs to the cloud.
     */
    public Completable postDeviceLogsToWeb(String deviceId) {
        return deviceUpgradeLogs().flatMapCompletable(resp -> {
            // A failed read, a missing list or an empty one completes without uploading, so the
            // caller sees success; errors of the requests themselves still fail the Completable.
            if (resp.code != 0 || resp.data == null || resp.data.isEmpty()) return Completable.complete();
            // ignoreElement drops the cloud reply, so its code is not checked.
            return uploadDeviceLogs(deviceId, resp.data).ignoreElement();
        });
    }

    public Single<HttpResponse<Object>> initSdcard() {
        return service().initSdcard(uid());
    }

    public Single<CameraOpticalParameters> getCameraOpticalParameters() {
        return service().getCameraOpticalParameters(uid());
    }

    public Completable setAdvancedCalibrationResult(float pitch, float yaw) {
        return service().setAdvancedCalibrationResult(uid(), pitch, yaw);
    }

    public Completable baseCalibrationCompleted() {
        return service().baseCalibrationCompleted(uid());
    }

    /**
     * The camera takes its present tilt as level.
     */
    public Completable imuCalibration() {
        return service().imuCalibration(uid());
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
