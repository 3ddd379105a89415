/*
 * Runs check-up requests on an io thread and posts each outcome on the main thread to its own
 * LiveData, mostly wrapped as LoadDataResult. load handles single calls, while diagnoses streams a
 * list of checks. requestDeviceBaseInfo keeps the device id and version, exposed through
 * getDeviceId and getVersion. All subscriptions share one CompositeDisposable, cleared by
 * cancelDiagnose and onCleared.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.evdedor.c1.App;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A camera check-up: the camera's system answers, its base information, download and upload
 * speed to the phone, each check the camera lists, and the report sent to the cloud.
 */
public class DiagnoseViewModel extends ViewModel {
    private final Context context = App.instance;
    /**
     * Only getC8Version and uploadDiagnoseToWeb pass showLoading true, so only they move this.
     */
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<C8VersionHttpResponse>> c8VersionLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> deviceBaseInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<DiagnoseListResponse>> diagnoseListLiveData = new MutableLiveData<>();
    /**
     * Gets each answered check as it arrives; an observer that is inactive meanwhile sees only the
     * latest.
     */
    private final MutableLiveData<DiagnoseResult> diagnoseLiveData = new MutableLiveData<>();
    /**
     * Gets success(true) when all checks answer, or the first error.
     */
    private final MutableLiveData<LoadDataResult<Boolean>> diagnoseEndLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<DiagnoseUploadResp>>> diagnoseUploadLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<Boolean>> downloadFileToTestSpeedLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<C8HttpResponse>> uploadFileToTestSpeedLiveData = new MutableLiveData<>();
    /**
     * Shared by every request; clearing it cancels them all.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<DiagnoseResult> diagnoseResults = new ArrayList<>();
    /**
     * Null until requestDeviceBaseInfo gets non-null data.
     */
    private String deviceId;
    private String version;

    /**
     * Built on DeviceApi.httpBaseUrl at each call, so each request uses the base URL of that
     * moment.
     */
    private DiagnoseService camera() {
        return RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(context)).create(DiagnoseService.class);
    }

    private String uid() {
        return UidHelper.getUid(context);
    }

    /**
     * Call on the main thread, as setValue requires. With showLoading, loading is set before
     * subscribing and unloading in doFinally. doFinally also runs on disposal, so a cancelled
     * request still clears the state.
     */
    private <T> void load(Single<T> single, MutableLiveData<LoadDataResult<T>> result, boolean showLoading) {
        if (showLoading) loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        disposables.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (showLoading) loadDataStatusLiveData.setValue(LoadDataStatus.unloading);
                })
                .subscribe(value -> result.setValue(LoadDataResult.success(value)),
                        throwable -> result.setValue(LoadDataResult.failure(throwable))));
    }

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    public LiveData<LoadDataResult<C8VersionHttpResponse>> getC8VersionLiveData() {
        return c8VersionLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> getDeviceBaseInfoLiveData() {
        return deviceBaseInfoLiveData;
    }

    public LiveData<LoadDataResult<DiagnoseListResponse>> getDiagnoseListLiveData() {
        return diagnoseListLiveData;
    }

    public LiveData<DiagnoseResult> getDiagnoseLiveData() {
        return diagnoseLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getDiagnoseEndLiveData() {
        return diagnoseEndLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DiagnoseUploadResp>>> getDiagnoseUploadLiveData() {
        return diagnoseUploadLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> downloadFileToTestSpeedLiveData() {
        return downloadFileToTestSpeedLiveData;
    }

    public LiveData<LoadDataResult<C8HttpResponse>> uploadFileToTestSpeedLiveData() {
        return uploadFileToTestSpeedLiveData;
    }

    public void getC8Version(Context context) {
        load(camera().systemVersion(uid()), c8VersionLiveData, true);
    }

    public void requestDeviceBaseInfo(Context context) {
        // doOnSuccess runs before the result is posted, so getDeviceId and getVersion hold the new
        // values once the observer fires; null data keeps the old ones.
        load(camera().deviceBaseInfo(uid()).doOnSuccess(resp -> {
            if (resp.data != null) {
                deviceId = resp.data.deviceID;
                version = resp.data.version;
            }
        }), deviceBaseInfoLiveData, false);
    }

    public File diagnoseDownloadSpeedDir(Context context) {
        return FileHelper.diagnoseDownloadSpeedDir(context);
    }

    /**
     * Fixed name, so each speed test overwrites the last file.
     */
    public String diagnoseDownloadSpeedFilename() {
        return "speed_test.bin";
    }

    public void downloadFileToTestSpeed(Context context) {
        File target = new File(diagnoseDownloadSpeedDir(context), diagnoseDownloadSpeedFilename());
        // Runs on the io thread, streaming the body to the file in 8192-byte chunks. The result is
        // true only for a non-empty file, so an empty body gives success(false) and an I/O error
        // gives failure.
        load(camera().downloadSpeedFile(uid()).map(body -> {
            target.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return target.length() > 0;
        }), downloadFileToTestSpeedLiveData, false);
    }

    public void uploadFileToTestSpeed(String path) {
        // The file is read only when the request is sent; a missing file ends in failure.
        load(camera().uploadSpeedFile(uid(), RequestBody.create(MediaType.parse("application/octet-stream"), new File(path))),
                uploadFileToTestSpeedLiveData, false);
    }

    public void getDiagnoseList(Context context) {
        load(camera().diagnoseList(uid()), diagnoseListLiveData, false);
    }

    /**
     * Runs the checks one after another; each result, then the end, reaches the screen.
     */
    public void diagnoses(Context context, List<DiagnoseItem> items) {
        DiagnoseService camera = camera();
        // A null list counts as empty and completes at once with success(true). Checks go one at a
        // time in list order, and the first error ends the run. For ok, fail, ok, one result is
        // posted, then the failure, and the third check is never sent.
        disposables.add(Observable.fromIterable(items == null ? new ArrayList<>() : items)
                .concatMapSingle(item -> camera.diagnose(uid(), item.name).map(resp -> new DiagnoseResult(item, resp)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diagnoseLiveData::setValue,
                        throwable -> diagnoseEndLiveData.setValue(LoadDataResult.failure(throwable)),
                        () -> diagnoseEndLiveData.setValue(LoadDataResult.success(true))));
    }

    public List<DiagnoseResult> getDiagnoseResults() {
        return diagnoseResults;
    }

    public void setDiagnoseResults(List<DiagnoseResult> diagnoseResults) {
        // Stores a copy, so later changes to the caller's list do not reach it.
        this.diagnoseResults = new ArrayList<>(diagnoseResults);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each result becomes name, data and success; originalData is not sent. The host gets a
     * trailing slash if it lacks one, since Retrofit requires a base URL ending in '/'.
     */
    public void uploadDiagnoseToWeb(Context context, String deviceId, String version, List<DiagnoseResult> results) {
        Map<String, Object> report = new HashMap<>();
        report.put("deviceId", deviceId);
        report.put("version", version);
        List<Map<String, Object>> items = new ArrayList<>();
        for (DiagnoseResult result : results) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", result.getDiagnoseItem().name);
            item.put("data", result.getResponse().data);
            item.put("success", result.getResponse().success);
            items.add(item);
        }
        report.put("items", items);
        String host = WebConstant.C1_BASE_URL.endsWith("/") ? WebConstant.C1_BASE_URL : WebConstant.C1_BASE_URL + "/";
        load(RetrofitUtil.getRetrofitInstance(host).create(DiagnoseService.class).uploadReport(report), diagnoseUploadLiveData, true);
    }

    public void cancelDiagnose() {
        // clear, unlike dispose, keeps the container usable for later requests. It cancels every
        // request in flight, not only the checks.
        disposables.clear();
    }

    @Override
    protected void onCleared() {
        // Stops running work so no result is posted after the ViewModel is gone.
        disposables.clear();
    }
}
