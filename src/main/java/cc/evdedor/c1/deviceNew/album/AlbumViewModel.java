/*
 * Loads the album lists for the UI and exposes each one as LiveData. Camera calls go through
 * request, which runs a Retrofit Single on the io scheduler, posts success or failure on the main
 * thread and toggles one shared loading status. Phone folders go through load, which lists and
 * groups files off the main thread without touching that status. Both lists come out newest first,
 * with a day title row before each day's files. All subscriptions sit in one CompositeDisposable
 * that onCleared clears, and downloadFiles appends to two parallel lists that the two progress
 * getters read.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.deviceNew.album.local.ILocalAlbumType;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumData;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumTitle;
import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileTitle;
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileType;
import cc.evdedor.c1.deviceNew.album.server.net.AlbumService;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The albums: the phone's folders of downloaded ADAS videos and snapshots, and the camera's album
 * tree and files (delete, download into those folders); files newest first, under a title per day.
 */
public class AlbumViewModel extends ViewModel {
    /**
     * One loading flag for all camera requests; load, which reads the phone folders, never sets
     * it.
     */
    private final MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<AlbumInfo>>> subAlbumLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<List<IAlbumFileType>>> albumFileAndClassifyByTimeLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<HttpResponse<DeleteFileResp>>> deleteFileLiveData = new MutableLiveData<>();
    /**
     * downloads and downloadSizes are only ever added to together in downloadFiles, so index i of
     * one matches index i of the other. Nothing in this class clears them, so they keep growing
     * across calls.
     */
    private final List<File> downloads = new ArrayList<>();
    private final List<Long> downloadSizes = new ArrayList<>();
    private final MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> adasVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> snapshotVideoLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getAdasVideoLiveData() {
        return adasVideoLiveData;
    }

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getSnapshotVideoLiveData() {
        return snapshotVideoLiveData;
    }

    public LiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AlbumInfo>>> getSubAlbumLiveData() {
        return subAlbumLiveData;
    }

    public LiveData<LoadDataResult<List<IAlbumFileType>>> getAlbumFileAndClassifyByTimeLiveData() {
        return albumFileAndClassifyByTimeLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DeleteFileResp>>> getDeleteFileLiveData() {
        return deleteFileLiveData;
    }

    /**
     * Reads the camera's base URL on every call and asks RetrofitUtil for a Retrofit instance
     * built on it.
     */
    private static AlbumService camera(Context context) {
        return RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(context)).create(AlbumService.class);
    }

    /**
     * Must be called on the main thread, because the loading status is set with setValue before
     * subscribing. doFinally clears the status after either outcome, and the result LiveData gets
     * a LoadDataResult that wraps either the value or the error.
     */
    private <T> void request(Single<T> single, MutableLiveData<LoadDataResult<T>> result) {
        loadDataStatusLiveData.setValue(LoadDataStatus.loading);
        disposables.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadDataStatusLiveData.setValue(LoadDataStatus.unloading))
                .subscribe(value -> result.setValue(LoadDataResult.success(value)),
                        throwable -> result.setValue(LoadDataResult.failure(throwable))));
    }

    public void getSubAlbum(Context context, String albumPath) {
        request(camera(context).subAlbum(UidHelper.getUid(context), albumPath), subAlbumLiveData);
    }

    public void getAlbumFileAndClassifyByTime(Context context, String albumPath) {
        // The map step runs on the io thread, after the response arrives and before the result is
        // switched to the main thread.
        request(camera(context).albumFiles(UidHelper.getUid(context), albumPath).map(resp -> {
            List<IAlbumFileType> list = new ArrayList<>();
            // A response without data gives an empty list, so the screen shows no rows rather than
            // an error.
            if (resp.data == null) return list;
            // Sorts a copy, which leaves the response's own list unchanged.
            List<AlbumMedia> medias = new ArrayList<>(resp.data);
            // b is compared before a, so createTime is descending and the newest file comes first.
            Collections.sort(medias, (a, b) -> Long.compare(b.createTime, a.createTime));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String lastDay = null;
            for (AlbumMedia media : medias) {
                // createTime is in seconds, and Date needs milliseconds: 90 seconds becomes 90000
                // ms.
                String mediaDay = day.format(new Date(media.createTime * 1000L));
                // Because the list is sorted, files of one day are adjacent, so a title is added
                // only when the day changes. Days D2, D2, D1 give: title D2, file, file, title D1,
                // file.
                if (!mediaDay.equals(lastDay)) {
                    list.add(new AlbumFileTitle(mediaDay));
                    lastDay = mediaDay;
                }
                list.add(new AlbumFileContent(media));
            }
            return list;
        }), albumFileAndClassifyByTimeLiveData);
    }

    public void deleteFile(Context context, List<String> mediaIDs) {
        // The ids are joined with commas, so ["a","b"] is sent as "a,b".
        request(camera(context).delete(UidHelper.getUid(context), TextUtils.join(",", mediaIDs)), deleteFileLiveData);
    }

    /**
     * Downloads the files (with this phone's uid) into the ADAS-video (type 1) or snapshot folder,
     * each dated as the camera made it.
     */
    public void downloadFiles(Context context, List<DownloadItem> items) {
        // Every download sends this phone's uid as a header.
        Map<String, String> headers = Collections.singletonMap("uid", UidHelper.getUid(context));
        for (DownloadItem item : items) {
            // Any type other than 1 goes to the snapshot folder.
            File dir = item.downloadType == 1 ? FileHelper.deviceAdasVideoDir(context) : FileHelper.deviceMyVpVideoDir(context);
            // The file name is the URL's last path segment, so two items with the same name in the
            // same folder point at the same file.
            File target = new File(dir, Uri.parse(item.url).getLastPathSegment());
            downloads.add(target);
            downloadSizes.add(item.size);
            // The folder and the name are passed separately. The creation time is multiplied by
            // 1000, the same seconds-to-milliseconds step used for the album rows.
            DownloadManager.getInstance(context).download(item.url, headers, "album", dir.getAbsolutePath(), target.getName(), item.createTime * 1000);
        }
    }

    public int getDownloadTotalSize(Context context) {
        // Counts every file queued since this view model was created, whether finished or not.
        return downloads.size();
    }

    /**
     * The downloads whose file is on the phone at its full size.
     */
    public int getDownloadFinishSize(Context context) {
        int finished = 0;
        for (int i = 0; i < downloads.size(); i++) {
            // A file counts only when its current length equals the size the camera reported. A
            // file not written yet has length 0, so it counts only if that size is 0.
            if (downloads.get(i).length() == downloadSizes.get(i)) finished++;
        }
        return finished;
    }

    public void getAdasVideos(Context context) {
        load(FileHelper.deviceAdasVideoDir(context), adasVideoLiveData);
    }

    public void getSnapshot(Context context) {
        load(FileHelper.deviceMyVpVideoDir(context), snapshotVideoLiveData);
    }

    /**
     * Unlike request, this sets no loading status; only the result LiveData changes.
     */
    private void load(File dir, MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> result) {
        disposables.add(Single.fromCallable(() -> classifyByDay(dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> result.setValue(LoadDataResult.success(list)),
                        throwable -> result.setValue(LoadDataResult.failure(throwable))));
    }

    private static List<ILocalAlbumType> classifyByDay(File dir) {
        // Only plain files are listed, so subfolders are skipped. listFiles returns null when the
        // folder is missing or cannot be read, and that gives an empty list.
        File[] files = dir.listFiles(File::isFile);
        List<ILocalAlbumType> list = new ArrayList<>();
        if (files == null) return list;
        // Sorts by last-modified time, newest first, so the rows of one day sit together under one
        // title.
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
            // Each row keeps its day string as well as its HH:mm:ss time.
            list.add(new LocalAlbumData(file, time.format(modified), fileDay));
        }
        return list;
    }

    @Override
    protected void onCleared() {
        // Disposes every pending load and request, so no result is posted once the view model is
        // cleared.
        disposables.clear();
    }
}
