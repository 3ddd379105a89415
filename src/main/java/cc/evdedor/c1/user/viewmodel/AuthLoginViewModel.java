/*
 * Runs every account request through request(). It sets status 1 at once, subscribes on the IO
 * scheduler, then posts status 2 or 3 and the answer to that call's LiveData. The SMS-code,
 * password and phone-binding sign-ins all post to loginRespLiveData. The screen then passes the
 * token to getUserInfo, which stores the profile on code 0 before posting it. The resend countdown
 * is a separate timer that posts the seconds left.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.TimeUnit;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in by phone: an SMS code or a password, then the profile; also binds a phone to a WeChat
 * sign-in and resets a password by SMS code.
 */
public class AuthLoginViewModel extends RxViewModel {
    /**
     * Shared by every request of this model, so overlapping requests drive one dialog state.
     */
    private final MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResponse<Object>> getAuthLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> sendCountDownLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResponse<LoginResp>> loginRespLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResponse<UserProfile>> userInfoRespLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResponse<Object>> resetPasswordLiveData = new MutableLiveData<>();

    public AuthLoginViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadStatus> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public LiveData<HttpResponse<Object>> getGetAuthLiveData() {
        return getAuthLiveData;
    }

    public LiveData<Integer> getSendCountDownLiveData() {
        return sendCountDownLiveData;
    }

    /**
     * True while seconds of the resend countdown remain.
     */
    public boolean isCountingDown() {
        Integer left = sendCountDownLiveData.getValue();
        return left != null && left > 0;
    }

    public LiveData<HttpResponse<LoginResp>> getLoginRespLiveData() {
        return loginRespLiveData;
    }

    public LiveData<HttpResponse<UserProfile>> getUserInfoRespLiveData() {
        return userInfoRespLiveData;
    }

    public LiveData<HttpResponse<Object>> getResetPasswordLiveData() {
        return resetPasswordLiveData;
    }

    /**
     * setValue needs the main thread, so request is called from it; answers arrive on an IO thread
     * and use postValue. A non-zero code posts status 3 with resp.error and still posts the
     * answer. A thrown error posts only status 3 with the handler's error, so the result LiveData
     * keeps its last value.
     */
    private <T> void request(Observable<HttpResponse<T>> observable, MutableLiveData<HttpResponse<T>> result) {
        loadStatusLiveData.setValue(new LoadStatus(1, null));
        addDisposable(observable.subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    loadStatusLiveData.postValue(new LoadStatus(resp.code == 0 ? 2 : 3, resp.error));
                    result.postValue(resp);
                }, throwable -> loadStatusLiveData.postValue(new LoadStatus(3, RxJavaHttp400Handler.handleHttp400(throwable).error))));
    }

    public void getAuth(String phone) {
        request(UserObservables.getAuthCode(phone), getAuthLiveData);
    }

    /**
     * intervalRange(0, seconds + 1, 0, 1 s) emits 0 to seconds, the first at once and then one per
     * second. For 60 it posts 60, 59, … 0, 61 values in all, ending at 0 so the screen enables
     * resending.
     */
    public void sendCountDown(int seconds) {
        addDisposable(Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .subscribe(passed -> sendCountDownLiveData.postValue((int) (seconds - passed))));
    }

    public void authLogin(String phone, String code) {
        request(UserObservables.authLogin(phone, code), loginRespLiveData);
    }

    public void pwdLogin(String phone, String pwd) {
        request(UserObservables.passwordLogin(phone, pwd), loginRespLiveData);
    }

    public void bindPhone(String openid, String accessToken, String phone, String code) {
        request(UserObservables.bindPhone(openid, accessToken, phone, code), loginRespLiveData);
    }

    public void resetPassword(String phone, String code, String password) {
        request(UserObservables.resetPassword(phone, code, password), resetPasswordLiveData);
    }

    public void getUserInfo(String token) {
        // Platform 4 is sent. doOnNext stores the profile before request posts the answer, so an
        // observer of userInfoRespLiveData already finds it in UserManager.
        request(UserObservables.getMyProfile(token, 4).doOnNext(resp -> {
            if (resp.code == 0) UserManager.getInstance(getApplication()).saveUserProfile(resp.data);
        }), userInfoRespLiveData);
    }
}
