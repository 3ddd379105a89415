/*
 * Runs one background chain: ask the camera at its HTTP address for upgrade logs, write any it
 * returns to device_logs/<deviceId>.json under the app's files dir, then upload every kept file to
 * the C1 cloud host. Each upload answered with code 0 deletes its file. The per-device JSON files
 * are the only state shared between the fetch and the upload, so a later call sends again whatever
 * an earlier upload left behind. The fetch chain subscribes on the io scheduler; uploadSavedLogs
 * blocks, so a direct caller must be off the main thread.
 */
package cc.evdedor.c1.deviceNew.log;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the connected camera's upgrade logs, keeps them on the phone (the camera's Wi-Fi has no
 * internet) and uploads what is kept to the cloud once it can; uploaded logs are deleted.
 */
public class DeviceLogManager {
    private static final String TAG = "DeviceLogManager";
    /**
     * Created lazily on first getInstance; holds no other state.
     */
    private static DeviceLogManager instance;

    public static synchronized DeviceLogManager getInstance() {
        if (instance == null) instance = new DeviceLogManager();
        return instance;
    }

    /**
     * Creates the directory if it is missing, on every call; the result of mkdirs is ignored, so a
     * failure shows up later as a null listing or a write error.
     */
    private static File logDir(Context context) {
        File dir = new File(context.getFilesDir(), "device_logs");
        dir.mkdirs();
        return dir;
    }

    public void requestDeviceUpgradeLogsAndUpload(Context context) {
        Context appContext = context.getApplicationContext();
        String deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        // With no connected device nothing runs, not even the upload of logs that were kept
        // earlier.
        if (deviceId == null) return;
        RetrofitUtil.getRetrofitInstance(DeviceApi.httpBaseUrl(appContext)).create(DeviceLogWebService.class)
                .deviceUpgradeLogs(UidHelper.getUid(appContext))
                .flatMapCompletable(resp -> Completable.fromAction(() -> {
                    // A non-zero code, a null list or an empty list writes nothing, but the chain
                    // still goes on to upload the files kept before.
                    if (resp.code != 0 || resp.data == null || resp.data.isEmpty()) return;
                    DeviceLogs logs = new DeviceLogs();
                    logs.deviceId = deviceId;
                    logs.logs = resp.data;
                    // FileWriter truncates, so a second fetch for the same device replaces its
                    // kept logs rather than adding to them.
                    try (Writer out = new FileWriter(new File(logDir(appContext), deviceId + ".json"))) {
                        new Gson().toJson(logs, out);
                    }
                }))
                .andThen(Completable.fromAction(() -> uploadSavedLogs(appContext)))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.i(TAG, "device logs of " + deviceId + " handled"),
                        throwable -> Logger.e(TAG, "device logs: " + throwable.getMessage()));
    }

    /**
     * Uploads the kept logs to the cloud, one camera at a time; runs on the caller's thread.
     */
    public void uploadSavedLogs(Context context) throws Exception {
        // listFiles returns null when the directory cannot be read, which this treats the same as
        // having nothing to send.
        File[] files = logDir(context).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return;
        // Retrofit rejects a base URL that does not end in "/", so one is added when missing.
        String host = WebConstant.C1_BASE_URL.endsWith("/") ? WebConstant.C1_BASE_URL : WebConstant.C1_BASE_URL + "/";
        DeviceLogWebService cloud = RetrofitUtil.getRetrofitInstance(host).create(DeviceLogWebService.class);
        for (File file : files) {
            DeviceLogs logs;
            try (Reader in = new FileReader(file)) {
                logs = new Gson().fromJson(in, DeviceLogs.class);
            }
            // blockingGet waits for the answer; a network error is thrown out of this method and
            // stops the loop, leaving the remaining files for a later call.
            HttpResponse<Object> resp = cloud.uploadDeviceLogs(logs).blockingGet();
            // Only code 0 deletes the file; if the delete itself fails, the logs stay and are sent
            // again next time.
            if (resp.code == 0 && file.delete()) Logger.i(TAG, "uploaded the logs of " + logs.deviceId);
        }
    }
}
