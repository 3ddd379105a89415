/*
 * download and pause share the downloads map of OkHttp calls keyed by device id: pause cancels the
 * stored call, and the download's error handler then reports 6 instead of 5 because the call is
 * marked canceled. A download is saved to a .part file and renamed to the package path only after
 * the whole body is saved, so upload, which reads pkgFile, finds either no file or a complete one.
 * upload streams that file to the camera as a multipart part and reports progress as it writes.
 * onCleared cancels the calls and disposes pending work.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.DeviceUpgradeService;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c1.setting.bean.DeviceUpdate;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Downloads a device's new firmware from the cloud into FileHelper.devicePkgDir, then uploads it
 * to the camera. Each step goes out as a NewVersionStatusChangeEvent (status as in DeviceUpdate).
 */
public class DeviceVersionManageViewModel extends ViewModel {
    /**
     * A finished download's call stays here until pause or onCleared; a new download for the same
     * device replaces it.
     */
    private final Map<String, Call> downloads = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The name depends only on newVersion, e.g. "1.3.0" gives firmware_1.3.0.mpk, so devices
     * offered the same version share one file.
     */
    public static File pkgFile(Context context, DeviceUpdate update) {
        return new File(FileHelper.devicePkgDir(context), "firmware_" + update.newVersion + ".mpk");
    }

    private static void status(Context context, DeviceUpdate update, int status, double progressPre) {
        DeviceVersionManager.sendEvent(context, new NewVersionStatusChangeEvent(update.deviceId, status, progressPre));
    }

    /**
     * Synchronized with pause so the two never change the map at the same time.
     */
    public synchronized void download(Context context, DeviceUpdate update) {
        Context appContext = context.getApplicationContext();
        Call call = OkHttpClientFactory.commonOkHttpClient().newCall(new Request.Builder().url(update.downloadUrl).build());
        downloads.put(update.deviceId, call);
        // Reported before the request runs, so the row shows connecting at once.
        status(appContext, update, 2, 0);
        disposables.add(Completable.fromAction(() -> {
            File target = pkgFile(appContext, update);
            File part = new File(target.getPath() + ".part");
            // execute blocks on the io thread; try-with-resources closes the response even when
            // saving fails.
            try (Response response = call.execute()) {
                // Any non-2xx answer fails the download, which is reported as 5.
                if (!response.isSuccessful()) throw new IllegalStateException("HTTP " + response.code());
                DownloadManager.save(response.body(), part, progress -> status(appContext, update, 3, progress));
            }
            // Only a complete .part becomes the package file; a failed rename is reported like any
            // other error.
            if (!part.renameTo(target)) throw new IllegalStateException("cannot keep " + target);
        }).subscribeOn(Schedulers.io()).subscribe(() -> status(appContext, update, 4, 1),
                throwable -> status(appContext, update, call.isCanceled() ? 6 : 5, 0)));
    }

    public synchronized void pause(String deviceId) {
        Call call = downloads.remove(deviceId);
        if (call != null) call.cancel();
    }

    /**
     * No existence check here: a missing file makes writeTo throw, which reaches the error handler
     * as status 10.
     */
    public void upload(Context context, DeviceUpdate update) {
        Context appContext = context.getApplicationContext();
        File pkg = pkgFile(appContext, update);
        status(appContext, update, 7, 0);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // An exact length lets OkHttp send a Content-Length header rather than chunking.
                return pkg.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starting at -1 makes the first chunk always report.
                int reported = -1;
                try (InputStream in = new FileInputStream(pkg)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        done += n;
                        // For a 20,000,000-byte package the first 8192 bytes give 0%, bucket 0,
                        // reported as 0.0; the next reports come at 10%, 20% and so on, at most 11
                        // events, each a fraction from 0 to 1. An empty file never enters the
                        // loop, so there is no division by zero.
                        int percent = (int) (done * 100 / pkg.length());
                        if (percent / 10 != reported) {
                            reported = percent / 10;
                            status(appContext, update, 8, percent / 100.0);
                        }
                    }
                }
            }
        };
        DeviceUpgradeService service = RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(appContext)).create(DeviceUpgradeService.class);
        disposables.add(service.upgrade(UidHelper.getUid(appContext),
                        MultipartBody.Part.createFormData("version", update.newVersion),
                        MultipartBody.Part.createFormData("pkg", pkg.getName(), body))
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> status(appContext, update, resp.code == 0 ? 9 : 10, 1),
                        throwable -> status(appContext, update, 10, 0)));
    }

    @Override
    protected void onCleared() {
        // Cancelling marks each running download's call as canceled, so its error handler reports
        // 6 unless disposal has already removed that handler.
        for (Call call : downloads.values()) call.cancel();
        disposables.clear();
    }
}
