/*
 * Collects every subscription a subclass hands to addDisposable and disposes of them all in
 * onCleared, so no answer is posted after the view model is cleared.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Disposes its requests when the screen is gone.
 */
public class RxViewModel extends AndroidViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RxViewModel(Application application) {
        super(application);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        // clear() disposes of each held subscription and leaves the container usable, while
        // dispose() would also refuse later additions.
        disposables.clear();
    }
}
