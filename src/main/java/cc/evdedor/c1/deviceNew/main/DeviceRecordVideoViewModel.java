/*
 * Each recording step calls recordVideo with an op code for DevicesRepository, the step's own
 * LiveData, and the status to keep if the camera answers with code 0. While a request is pending,
 * the shared status LiveData reads loading; it goes back to unloading when the request ends either
 * way. The timer runs on its own: the screen starts and stops it, and onCleared disposes both the
 * timer and every pending request.
 */
package cc.evdedor.c1.deviceNew.main;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.TimeUnit;

import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A clip recorded on the camera's card from the live view, shared by the main screen and its live
 * view: the camera's answers to each recording step, whether the user's recording runs (1) or not
 * (0), and its timer in seconds.
 */
public class DeviceRecordVideoViewModel extends ViewModel {
    /**
     * Values passed as op to DevicesRepository.recordVideo; each public step method sends exactly
     * one of them.
     */
    public static final int OP_STOP = 0;
    public static final int OP_START = 1;
    public static final int OP_CONTINUE = 2;
    public static final int OP_DELETE_FILE_CONTINUE = 3;
    public static final int OP_DELETE_FILE_START = 4;

    private final DevicesRepository devicesRepository = new DevicesRepository();
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<Long>> recordVideoTimerLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<Object>>> startRecordVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<Object>>> stopRecordVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<Object>>> continueRecordVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<Object>>> deleteFileContinueRecordVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<Object>>> deleteFileToRecordVideoLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null whenever the timer is not running.
     */
    private Disposable timer;
    /**
     * Starts at 0, as Java fields do, and changes only on a code-0 answer.
     */
    private int recordStatus;

    public int getRecordStatus() {
        return recordStatus;
    }

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    public LiveData<LoadDataResult<Long>> getRecordVideoTimerLiveData() {
        return recordVideoTimerLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<Object>>> getStartRecordVideoLiveData() {
        return startRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<Object>>> getStopRecordVideoLiveData() {
        return stopRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<Object>>> getContinueRecordVideoLiveData() {
        return continueRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<Object>>> getDeleteFileContinueRecordVideoLiveData() {
        return deleteFileContinueRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<Object>>> getDeleteFileToRecordVideoLiveData() {
        return deleteFileToRecordVideoLiveData;
    }

    public void startRecordVideo(Context context) {
        recordVideo(OP_START, startRecordVideoLiveData, 1);
    }

    public void stopRecordVideo(Context context) {
        recordVideo(OP_STOP, stopRecordVideoLiveData, 0);
    }

    /**
     * Continue and both delete-file steps also leave the status at 1 on success; only stop sets 0.
     */
    public void continueRecordVideo(Context context) {
        recordVideo(OP_CONTINUE, continueRecordVideoLiveData, 1);
    }

    public void deleteFileContinueRecordVideo(Context context) {
        recordVideo(OP_DELETE_FILE_CONTINUE, deleteFileContinueRecordVideoLiveData, 1);
    }

    public void deleteFileToRecordVideo(Context context) {
        recordVideo(OP_DELETE_FILE_START, deleteFileToRecordVideoLiveData, 1);
    }

    /**
     * Counts the seconds since the recording started, from 0, once a second.
     */
    public void startRecordVideoTimer(Context context) {
        // Stopping first keeps a second start from leaving two intervals running that both write
        // the timer LiveData.
        stopRecordVideoTimer();
        // interval(0, 1) emits 0 at once, then 1, 2 and so on; observeOn moves each tick to the
        // main thread because setValue must be called there.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seconds -> recordVideoTimerLiveData.setValue(LoadDataResult.success(seconds)));
    }

    public void stopRecordVideoTimer() {
        // Clearing the field makes a second stop a no-op.
        if (timer != null) timer.dispose();
        timer = null;
    }

    /**
     * The camera's answer goes to the step's LiveData; code 0 sets the recording status the step
     * leads to.
     */
    @SuppressWarnings("unchecked")
    private void recordVideo(int op, MutableLiveData<LoadDataResult<HttpResponse<Object>>> result, int statusOnSuccess) {
        // setValue only works on the main thread, so the step methods must be called from it.
        loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        // Kept in disposables so onCleared can cancel a request that is still pending.
        disposables.add(devicesRepository.recordVideo(op)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadDataStatusLiveData.setValue(LoadDataStatus.unloading))
                .subscribe(response -> {
                    // A non-zero code leaves the status as it was, yet the response is still
                    // delivered as a success; screens must read its code.
                    if (response.code == 0) recordStatus = statusOnSuccess;
                    deliver(result, LoadDataResult.success((HttpResponse<Object>) response));
                }, throwable -> deliver(result, LoadDataResult.failure(throwable))));
    }

    /**
     * The answer reaches the screens that watch now; one that starts watching later (a live view
     * made again) is not told of it again.
     */
    private static <T> void deliver(MutableLiveData<T> liveData, T value) {
        liveData.setValue(value);
        // Observers therefore also receive null right after each answer and must skip it.
        liveData.setValue(null);
    }

    @Override
    protected void onCleared() {
        stopRecordVideoTimer();
        disposables.clear();
    }
}
