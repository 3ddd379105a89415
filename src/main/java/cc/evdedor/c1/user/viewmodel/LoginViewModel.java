/*
 * Chains the WeChat login into the profile fetch with flatMap, both on the IO scheduler, and
 * stores a code-0 profile in UserManager. Both outcomes reach userProfileLiveData: the profile
 * answer on success, or the error answer from RxJavaHttp400Handler on failure. The observer
 * therefore tells the cases apart by the posted code.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in with WeChat's openid and access token, then fetches the profile. The cloud answers
 * 20223 when no phone is bound to that WeChat account yet.
 */
public class LoginViewModel extends RxViewModel {
    /**
     * A failure with this code posts status 2 rather than 3, so no failure message shows and the
     * screen acts on the posted answer's code.
     */
    public static final int CODE_PHONE_NOT_BOUND = 20223;

    private final MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();
    /**
     * Wildcard type, because the same LiveData carries a profile answer or an error answer.
     */
    private final MutableLiveData<HttpResponse<?>> userProfileLiveData = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadStatus> loadStatusLiveData() {
        return loadStatusLiveData;
    }

    public LiveData<HttpResponse<?>> userProfileLiveData() {
        return userProfileLiveData;
    }

    public void wechatLogin(String openid, String accessToken) {
        loadStatusLiveData.setValue(new LoadStatus(1, null));
        addDisposable(UserObservables.wechatLogin(openid, accessToken)
                .flatMap(resp -> UserObservables.getMyProfile(resp.data.token, 4))
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    if (resp.code == 0) UserManager.getInstance(getApplication()).saveUserProfile(resp.data);
                    // Status 2 is posted for any answer that arrives, even one with a non-zero
                    // code; only thrown errors give status 3.
                    loadStatusLiveData.postValue(new LoadStatus(2, null));
                    userProfileLiveData.postValue(resp);
                }, throwable -> {
                    HttpResponse<?> resp = RxJavaHttp400Handler.handleHttp400(throwable);
                    loadStatusLiveData.postValue(new LoadStatus(resp.code == CODE_PHONE_NOT_BOUND ? 2 : 3, resp.error));
                    userProfileLiveData.postValue(resp);
                }));
    }
}
