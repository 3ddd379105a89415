package cc.evdedor.c1.perload;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cc.evdedor.base.util.Logger;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Queues the start-up tasks; once the app has finished starting they run one after another on a
 * background thread. A failing task is logged and the next one still runs.
 */
public class PreloadManager {
    private static final String TAG = "PreloadManager";
    private static PreloadManager instance;

    private final List<PreloadTask> tasks = new ArrayList<>();

    public static synchronized PreloadManager getInstance() {
        if (instance == null) instance = new PreloadManager();
        return instance;
    }

    public synchronized void addPreloadTask(PreloadTask task) {
        tasks.add(task);
    }

    public synchronized void loadTasks() {
        List<PreloadTask> queued = new ArrayList<>(tasks);
        tasks.clear();
        new Handler(Looper.getMainLooper()).post(() -> run(queued));
    }

    private void run(List<PreloadTask> queued) {
        Completable.fromAction(() -> {
            for (PreloadTask task : queued) {
                try {
                    task.load();
                    Logger.i(TAG, task.getClass().getSimpleName() + " loaded");
                } catch (Exception e) {
                    Logger.e(TAG, task.getClass().getSimpleName() + " failed: " + e.getMessage());
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
