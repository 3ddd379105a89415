/*
 * Loads the about details and a page of the user's issues, and submits new issues. Each request
 * goes through load, which runs it on the io scheduler and posts its result to that request's own
 * LiveData on the main thread. All requests share one status LiveData: it goes to loading when a
 * request starts and to unloading as each one ends. Subscriptions live in one CompositeDisposable,
 * which onCleared clears.
 */
package cc.evdedor.c1.information;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.information.bean.net.IssueRespData;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.perload.AboutPreloadTask;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;

/**
 * The company's contact details, the user's after-sale issues and new feedback.
 */
public class InfoViewModel extends ViewModel {
    /**
     * Shared by every request, so with two requests running, the first one to end already sets
     * unloading.
     */
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<AboutResp>>> aboutLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<IssueRespData>>> issuesLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<AddIssueResp>>> addIssueLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AboutResp>>> getAboutLiveData() {
        return aboutLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<IssueRespData>>> getIssuesLiveData() {
        return issuesLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AddIssueResp>>> getAddIssueLiveData() {
        return addIssueLiveData;
    }

    /**
     * Wraps both success and failure in LoadDataResult on the same LiveData, so an observer reads
     * one stream per request and a network error is never thrown.
     */
    private <T> void load(Observable<HttpResponse<T>> observable, MutableLiveData<LoadDataResult<HttpResponse<T>>> result) {
        // LiveData.setValue must run on the main thread, so load, and with it every public method
        // here, must be called from the main thread.
        loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        // doFinally comes after observeOn, so its setValue also runs on the main thread, and it
        // runs after success, error or disposal alike.
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadDataStatusLiveData.setValue(LoadDataStatus.unloading))
                .subscribe(resp -> result.setValue(LoadDataResult.success(resp)),
                        throwable -> result.setValue(LoadDataResult.failure(throwable))));
    }

    /**
     * Shows the details kept at start (AboutPreloadTask) at once, then the cloud's current ones.
     */
    public void getAbout(Context context) {
        // A null value means nothing was cached, and the screen waits for the network alone.
        String cached = new MMKVHelper(context, AboutPreloadTask.KV_ID).getString(AboutPreloadTask.KEY_ABOUT, null);
        if (cached != null) {
            HttpResponse<AboutResp> resp = new HttpResponse<>();
            // Only data is filled in on the wrapper; the other HttpResponse fields keep their
            // defaults.
            resp.data = new Gson().fromJson(cached, AboutResp.class);
            aboutLiveData.setValue(LoadDataResult.success(resp));
        }
        // When a cached value exists, observers get two values: the cached one, then the cloud's
        // reply, or a failure if the request fails.
        load(InfoObservables.about(), aboutLiveData);
    }

    public void getIssues(int limit, int offset) {
        load(InfoObservables.issues(limit, offset), issuesLiveData);
    }

    public void addIssue(String content, String contact) {
        // The server reads the text as multipart form fields named content and contact.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("content", content));
        parts.add(MultipartBody.Part.createFormData("contact", contact));
        load(InfoObservables.addIssue(parts), addIssueLiveData);
    }

    @Override
    protected void onCleared() {
        // Disposes any request still running, so its result never reaches the LiveData after the
        // ViewModel is gone.
        disposables.clear();
    }
}
