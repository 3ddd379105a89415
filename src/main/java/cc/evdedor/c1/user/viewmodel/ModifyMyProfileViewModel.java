/*
 * Sends a new nickname and sex, signed by the stored profile's token. On code 0 it replaces the
 * stored profile with the answer, which UserObservables has already given that token. Status 1 is
 * set with setValue, so modifyNickname is called from the main thread. The answer and the later
 * status are posted from the IO thread.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the signed-in user's profile and keeps the answer.
 */
public class ModifyMyProfileViewModel extends RxViewModel {
    private final MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<HttpResponse<UserProfile>> modifyMyProfileRespLiveData = new MutableLiveData<>();

    public ModifyMyProfileViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadStatus> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public LiveData<HttpResponse<UserProfile>> getModifyMyProfileRespLiveData() {
        return modifyMyProfileRespLiveData;
    }

    public void modifyNickname(String nickname, int sex) {
        UserManager userManager = UserManager.getInstance(getApplication());
        UserProfile profile = userManager.getUserProfile();
        loadStatusLiveData.setValue(new LoadStatus(1, null));
        // With no stored profile, null is passed as the token and the request is still sent.
        addDisposable(UserObservables.modifyProfile(profile == null ? null : profile.token, nickname, sex)
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    // The saved answer carries the token put in by UserObservables, so the user
                    // stays signed in after the change.
                    if (resp.code == 0) userManager.saveUserProfile(resp.data);
                    // Status 2 comes even with a non-zero code, so the screen checks the answer's
                    // code.
                    loadStatusLiveData.postValue(new LoadStatus(2, null));
                    modifyMyProfileRespLiveData.postValue(resp);
                }, throwable -> loadStatusLiveData.postValue(new LoadStatus(3, RxJavaHttp400Handler.handleHttp400(throwable).error))));
    }
}
