package cc.evdedor.c1.deviceNew.album;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.deviceNew.album.local.ILocalAlbumType;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumData;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumTitle;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The albums: the phone's folders of downloaded ADAS videos and snapshots, newest first, under a
 * title per day.
 */
public class AlbumViewModel extends ViewModel {
    private final MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> adasVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> snapshotVideoLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getAdasVideoLiveData() {
        return adasVideoLiveData;
    }

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getSnapshotVideoLiveData() {
        return snapshotVideoLiveData;
    }

    public void getAdasVideos(Context context) {
        load(FileHelper.deviceAdasVideoDir(context), adasVideoLiveData);
    }

    public void getSnapshot(Context context) {
        load(FileHelper.deviceMyVpVideoDir(context), snapshotVideoLiveData);
    }

    private void load(File dir, MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> result) {
        disposables.add(Single.fromCallable(() -> classifyByDay(dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> result.setValue(LoadDataResult.success(list)),
                        throwable -> result.setValue(LoadDataResult.failure(throwable))));
    }

    private static List<ILocalAlbumType> classifyByDay(File dir) {
        File[] files = dir.listFiles(File::isFile);
        List<ILocalAlbumType> list = new ArrayList<>();
        if (files == null) return list;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String lastDay = null;
        for (File file : files) {
            Date modified = new Date(file.lastModified());
            String fileDay = day.format(modified);
            if (!fileDay.equals(lastDay)) {
                list.add(new LocalAlbumTitle(fileDay));
                lastDay = fileDay;
            }
            list.add(new LocalAlbumData(file, time.format(modified), fileDay));
        }
        return list;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
