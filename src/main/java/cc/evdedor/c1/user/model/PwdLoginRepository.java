/*
 * Runs a phone-and-password login followed by a profile fetch, and publishes the outcome through
 * two LiveData fields. pwdLogin posts status 1 first. It calls getMyProfile with the returned
 * token only when the login code is 0; otherwise it passes the refusal on as a profile-typed
 * response. A successful profile is saved through UserManager, and then the subscriber posts
 * status 2 or 3 and the response itself. Thrown errors post only status 3. The caller owns the
 * returned Disposable.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PwdLoginRepository {

    private final static String TAG = "PwdLoginRepository";
    private UserDatabase userDatabase;
    private Application application;
    /**
     * Status codes posted here: 1 is loading, 2 is success, 3 is failure with an error text.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData;
    public MutableLiveData<HttpResponse<UserProfile>> loginRespLiveData;

    public PwdLoginRepository(Application application) {
        this.application = application;
        this.userDatabase = UserDatabase.getDatabase(application);
        loadStatusLiveData = new MutableLiveData<>();
        loginRespLiveData = new MutableLiveData<>();
    }

    public Disposable pwdLogin(String phone, String pwd) {
        loadStatusLiveData.postValue(new LoadStatus(1, null));
        return UserObservables.passwordLogin(phone, pwd)
                .flatMap(resp -> {
                    if (resp.code == 0) return UserObservables.getMyProfile(resp.data.token, 4);
                    // A refused login carries the server's code and reason on.
                    HttpResponse<UserProfile> refused = new HttpResponse<>();
                    refused.code = resp.code;
                    refused.error = resp.error;
                    return Observable.just(refused);
                })
                .doOnNext(resp -> {
                    if (resp != null && resp.code == 0) {
                        // This runs upstream of observeOn, so the profile is saved before results
                        // switch to the main thread.
                        UserManager.getInstance(application).saveUserProfile(resp.data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    Logger.i(TAG, "login-onNext:" + new Gson().toJson(resp));
                    if (resp != null && resp.code == 0) {
                        loadStatusLiveData.postValue(new LoadStatus(2, null));

                    } else {
                        loadStatusLiveData.postValue(new LoadStatus(3, resp.error));
                    }
                    loginRespLiveData.postValue(resp);
                }, e -> {
                    Logger.e(TAG, "login-e:" + e.getMessage());
                    // Converts the throwable into a response whose error text goes into status 3.
                    // loginRespLiveData is not updated on this path.
                    HttpResponse errorResp = RxJavaHttp400Handler.handleHttp400(e);
                    loadStatusLiveData.postValue(new LoadStatus(3, errorResp.error));
                });
    }
}
