/*
 * Logs a user in with account and password by handing the call to a repository. The view observes
 * the repository's own load-status and response LiveData, so both getters return the instances the
 * repository posts into.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.PwdLoginRepository;

import io.reactivex.disposables.Disposable;

public class PwdLoginViewModel  extends RxViewModel {

    private PwdLoginRepository pwdLoginRepository;

    public PwdLoginViewModel(Application application) {
        super(application);
        // One repository per view model; it owns the LiveData exposed below.
        pwdLoginRepository = new PwdLoginRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return pwdLoginRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<UserProfile>> getLoginRespLiveData() {
        return pwdLoginRepository.loginRespLiveData;
    }

    public Disposable pwdLogin(String account, String password) {
        Disposable disposable = pwdLoginRepository.pwdLogin(account, password);
        // The handle is also given to the base class and returned, so the caller can cancel it
        // too.
        addDisposable(disposable);
        return disposable;
    }

}
