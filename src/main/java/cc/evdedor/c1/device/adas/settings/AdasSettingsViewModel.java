/*
 * Exposes the ADAS settings read and the ringtone write for each alert as Rx sources that run on
 * the io scheduler. Each call builds the service against the camera's HTTP base url and sends the
 * uid header. A request starts only when a caller subscribes.
 */
package cc.evdedor.c1.device.adas.settings;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import cc.evdedor.c1.App;
import cc.evdedor.c1.device.settings.SettingsResponse;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.RetrofitUtil;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the connected camera's ADAS settings and sets each alert's ringtone.
 */
public class AdasSettingsViewModel extends ViewModel {
    private final Context context = App.instance;

    /**
     * Empty constructor for injection; AdasSettingsViewModel_Factory calls it.
     */
    @Inject
    public AdasSettingsViewModel() {
    }

    private AdasSettingsService service() {
        // The base url is read on every call, not stored, so each request uses the url DeviceApi
        // gives at that moment.
        return RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(context)).create(AdasSettingsService.class);
    }

    public Single<SettingsResponse> getAdasSettings() {
        return service().getAdasSettings(UidHelper.getUid(context)).subscribeOn(Schedulers.io());
    }

    private Completable setRingtone(String name, int value) {
        // Every alert's setter goes through here with sub_name "ringtone"; e.g. setFcwRingtone(2)
        // posts the form fields name=fcw, sub_name=ringtone, value=2.
        return service().setAdasSubSetting(UidHelper.getUid(context), name, AdasSettingsParser.sub_name_ringtone, value).subscribeOn(Schedulers.io());
    }

    public Completable setEcwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_ecw, value);
    }

    public Completable setFcwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_fcw, value);
    }

    public Completable setHaw_hcw_hdwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_haw_hcw_hdw, value);
    }

    public Completable setLdwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_ldw, value);
    }

    public Completable setPcwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_pcw, value);
    }

    public Completable setSagRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_sag, value);
    }

    public Completable setUfcwRingtone(int value) {
        return setRingtone(AdasSettingsParser.name_ufcw, value);
    }
}
