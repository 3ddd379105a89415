package cc.evdedor.c2.business.adas;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.evdedor.c2.business.HttpResult;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;

/**
 * The C2 camera's ADAS configuration: read it, and change the car type, the camera's place or its
 * calibration, each change answering on setAdasSettingsLiveData.
 */
public class AdasSettingViewModel extends AndroidViewModel {
    private final AdasSettingRepository repository = new AdasSettingRepository();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<AdasBean> adasSettingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResult> setAdasSettingsLiveData = new MutableLiveData<>();

    public AdasSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<HttpResult> getSetAdasSettingsLiveData() {
        return setAdasSettingsLiveData;
    }

    /**
     * Reads the camera's configuration; it arrives on the returned LiveData.
     */
    public LiveData<AdasBean> getAdasSettings() {
        executor.execute(() -> {
            try {
                adasSettingsLiveData.postValue(readSettings());
            } catch (Exception e) {
                adasSettingsLiveData.postValue(null);
            }
        });
        return adasSettingsLiveData;
    }

    /**
     * The camera takes its present tilt as its calibration.
     */
    public void adjust() {
        executor.execute(() -> post(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.adjust(c))));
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
            String config = AdasConverter.Companion.toBase64String(bean);
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.setAdas(config, c));
        }));
    }

    private AdasBean readSettings() throws InterruptedException {
        Response<List<String>> response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.getSettings(c));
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
        try {
            setAdasSettingsLiveData.postValue(HttpResult.success(call.run()));
        } catch (Exception e) {
            setAdasSettingsLiveData.postValue(HttpResult.error(e));
        }
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
