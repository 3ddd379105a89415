package cc.evdedor.c2.business.adas;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.evdedor.base.util.Base64Util;
import cc.evdedor.c2.C2DeviceModel;
import cc.evdedor.c2.BaseViewModel;
import cc.evdedor.c2.business.HttpResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import retrofit2.Response;

/**
 * The C2 camera's ADAS configuration: read it and its calibration state, and change the alert
 * levels, the car type, the camera's place or its calibration, each change answering on
 * setAdasSettingsLiveData.
 */
public class AdasSettingViewModel extends BaseViewModel {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<AdasBean> adasSettingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResult> setAdasSettingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> getAdjustStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> videoResLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResult> takePhotoLiveData = new MutableLiveData<>();
    private final MutableLiveData<C2DeviceModel> deviceModelLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> snSuccessLiveData = new MutableLiveData<>();
    // the configuration as last read, with the levels chosen since; submit() sends it
    private volatile AdasBean pending;

    public AdasSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<AdasBean> getGetAdasSettingsLiveData() {
        return adasSettingsLiveData;
    }

    /**
     * The calibration state: 0 not calibrated, 1 adjusted, 2 calibrated.
     */
    public LiveData<Integer> getGetAdjustStatusLiveData() {
        return getAdjustStatusLiveData;
    }

    public LiveData<HttpResult> getSetAdasSettingsLiveData() {
        return setAdasSettingsLiveData;
    }

    /**
     * The camera's recording resolution (Camera.Menu.VideoRes).
     */
    public LiveData<String> getGetVideoResLiveData() {
        return videoResLiveData;
    }

    public LiveData<HttpResult> getTakePhotoLiveData() {
        return takePhotoLiveData;
    }

    public LiveData<C2DeviceModel> getGetDeviceModelLiveData() {
        return deviceModelLiveData;
    }

    /**
     * How asking the cloud for the camera's licence serial went: 1 got it, 2 the camera has none,
     * 3 the request failed.
     */
    public LiveData<Integer> getGetSnSuccessLiveData() {
        return snSuccessLiveData;
    }

    /**
     * The cloud knows each camera's ADAS licence serial and model by the camera's uuid.
     */
    public void getSn(String uuid) {
        executor.execute(() -> {
            kotlin.Pair<Integer, String> answer = SnManager.get().fetch(uuid);
            C2DeviceModel model = C2DeviceModel.of(answer.getSecond());
            if (model != null) deviceModelLiveData.postValue(model);
            snSuccessLiveData.postValue(answer.getFirst());
        });
    }

    public void getVideoRes() {
        executor.execute(() -> quietly(() -> {
            String res = valueOf(await((scope, c) -> getSettingRepository().getVideoRes(c)), "Camera.Menu.VideoRes");
            if (res != null) videoResLiveData.postValue(res);
            return null;
        }));
    }

    public void takePhoto() {
        executor.execute(() -> {
            try {
                takePhotoLiveData.postValue(HttpResult.success(await((scope, c) -> getSettingRepository().takePhoto(c))));
            } catch (Exception e) {
                takePhotoLiveData.postValue(HttpResult.error(e));
            }
        });
    }

    /**
     * The camera stops recording while the app changes its settings or reads its card.
     */
    public void enterSetting() {
        executor.execute(() -> quietly(() -> await((scope, c) -> getSettingRepository().enterSetting(c))));
    }

    public void exitSetting() {
        executor.execute(() -> quietly(() -> await((scope, c) -> getSettingRepository().exitSetting(c))));
    }

    private void quietly(Call call) {
        try {
            call.run();
        } catch (Exception ignored) {
            // the camera is out of reach; it keeps the mode it had
        }
    }

    /**
     * Reads the camera's configuration; it arrives on the returned LiveData.
     */
    public LiveData<AdasBean> getAdasSettings() {
        executor.execute(() -> {
            loading();
            try {
                pending = readSettings();
                adasSettingsLiveData.postValue(pending);
            } catch (Exception e) {
                adasSettingsLiveData.postValue(null);
            }
            unloading();
        });
        return adasSettingsLiveData;
    }

    /**
     * The camera takes its present tilt as its calibration.
     */
    public void adjust() {
        executor.execute(() -> post(() -> await((scope, c) -> getSettingRepository().adjust(c))));
    }

    public void getAdjust() {
        executor.execute(() -> {
            try {
                Response<List<String>> response = await((scope, c) -> getSettingRepository().getAdjust(c));
                for (String line : response.body()) {
                    if (!line.startsWith("ADAS.Adjust=")) continue;
                    String flags = new String(Base64Util.decode(line.substring("ADAS.Adjust=".length()).replace('$', '=')));
                    getAdjustStatusLiveData.postValue(Integer.parseInt(flags.trim().split("=")[1]));
                }
            } catch (Exception e) {
                getAdjustStatusLiveData.postValue(0);
            }
        });
    }

    /**
     * ALL puts every alert at the level; one type puts that alert and makes the levels custom. The
     * choice goes to the camera with submit().
     */
    public void setSensitivityLevel(AdasSettingConstant.SensitivityType type, AdasSettingConstant.SensitivityLevel level) {
        AdasBean bean = pending;
        if (bean == null) return;
        int value = level.getValue();
        switch (type) {
            case ALL:
                bean.setFcw(value);
                bean.setSag(value);
                bean.setLdw(value);
                bean.setEcw(value);
                bean.setHmw(value);
                bean.setType("same");
                return;
            case FCW:
                bean.setFcw(value);
                break;
            case SAG:
                bean.setSag(value);
                break;
            case LDW:
                bean.setLdw(value);
                break;
            case ECW:
                bean.setEcw(value);
                break;
            case HMW:
                bean.setHmw(value);
                break;
        }
        bean.setType("custom");
    }

    public void submit() {
        AdasBean bean = pending;
        if (bean == null) return;
        submit(bean);
    }

    /**
     * Sends this configuration instead.
     */
    public void submit(AdasBean bean) {
        pending = bean;
        executor.execute(() -> post(() -> send(bean)));
    }

    public void setCarType(AdasSettingConstant.CarType carType) {
        change(bean -> bean.setCarSize(carType.getValue()));
    }

    /**
     * position: the camera's offset from the car's middle, in cm.
     */
    public void setDevicePosition(int position) {
        change(bean -> bean.setDevicePosition(position));
    }

    private interface Change {
        void apply(AdasBean bean);
    }

    /**
     * The camera's present configuration with the change goes back to it.
     */
    private void change(Change change) {
        executor.execute(() -> post(() -> {
            AdasBean bean = readSettings();
            change.apply(bean);
            pending = bean;
            return send(bean);
        }));
    }

    private Response<List<String>> send(AdasBean bean) throws InterruptedException {
        String config = AdasConverter.Companion.toBase64String(bean);
        return await((scope, c) -> getSettingRepository().setAdas(config, c));
    }

    /**
     * Runs one of the repository's calls to the camera on this (background) thread.
     */
    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    private AdasBean readSettings() throws InterruptedException {
        Response<List<String>> response = await((scope, c) -> getSettingRepository().getSettings(c));
        if (response.isSuccessful() && response.body() != null) {
            for (String line : response.body()) {
                if (line.startsWith("ADAS.config=")) return AdasConverter.Companion.toAdasBean(line);
            }
        }
        throw new IllegalStateException("no ADAS configuration: " + response.code());
    }

    private interface Call {
        Response<List<String>> run() throws Exception;
    }

    private void post(Call call) {
        loading();
        try {
            setAdasSettingsLiveData.postValue(HttpResult.success(call.run()));
        } catch (Exception e) {
            setAdasSettingsLiveData.postValue(HttpResult.error(e));
        }
        unloading();
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
