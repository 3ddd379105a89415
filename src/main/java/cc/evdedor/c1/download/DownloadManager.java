package cc.evdedor.c1.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.EventBroadcast;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;
import cc.evdedor.c1.net.OkHttpClientFactory;
import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder in the background; its start, progress, end and failure go out as
 * the c1.download.event family (type names what the file is for). A host can be pointed
 * elsewhere by the setting MMKV "WebConstant_KV" / "DOWNLOAD_HOST_<host>" (e.g. "http://host:port").
 */
public class DownloadManager {
    public static final String ACTION = "cc.evdedor.c1.action.DOWNLOAD_EVENT";
    private static final String TAG = "DownloadManager";

    @SuppressLint("StaticFieldLeak")
    private static DownloadManager instance;

    private final Context context;
    private final Map<String, Record> records = new LinkedHashMap<>();

    /**
     * A download of this run of the app: its file and how far it got.
     */
    public static class Record {
        public final String url;
        public final File file;
        public volatile double progressPre;
        public volatile boolean finished;
        public volatile boolean failed;

        Record(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records.values());
    }

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public void download(String url, String type, String dir, String fileName, String md5, String tag) {
        download(url, null, type, dir, fileName, md5, tag);
    }

    /**
     * fileName: the name to save under, else the url's last part. md5 and tag are not used.
     */
    public void download(String url, Map<String, String> headers, String type, String dir, String fileName, String md5, String tag) {
        download(url, headers, type, dir, fileName, 0);
    }

    /**
     * modified: the time (ms) that the file keeps, as its source dated it, or 0 for the time it is written.
     */
    public void download(String url, Map<String, String> headers, String type, String dir, String fileName, long modified) {
        File target = new File(dir, TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName);
        Record record = new Record(url, target);
        synchronized (this) {
            records.put(url, record);
        }
        Completable.fromAction(() -> {
            EventBroadcast.send(context, ACTION, new StartDownloadEvent(url, type));
            Request.Builder request = new Request.Builder().url(pointed(url));
            if (headers != null) request.headers(Headers.of(headers));
            try (Response response = OkHttpClientFactory.commonOkHttpClient().newCall(request.build()).execute()) {
                if (!response.isSuccessful()) throw new IllegalStateException("HTTP " + response.code());
                save(response.body(), target, progress -> {
                    record.progressPre = progress;
                    EventBroadcast.send(context, ACTION, new DownloadingEvent(url, type, progress));
                });
            }
            if (modified > 0) target.setLastModified(modified);
            record.finished = true;
            EventBroadcast.send(context, ACTION, new DownloadFinishEvent(url, type, target.getPath()));
        }).subscribeOn(Schedulers.io()).subscribe(() -> Logger.i(TAG, "downloaded " + url), throwable -> {
            Logger.e(TAG, "download " + url + ": " + throwable.getMessage());
            record.failed = true;
            EventBroadcast.send(context, ACTION, new DownloadFailureEvent(url, type, throwable.getMessage()));
        });
    }

    /**
     * Writes the body into the file, telling the fraction done (0..1) at each further tenth.
     */
    public static void save(ResponseBody body, File file, Consumer<Double> progress) throws Exception {
        long total = body.contentLength();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent / 10 != reported) {
                    reported = percent / 10;
                    progress.accept(percent / 100.0);
                }
            }
        }
    }

    /**
     * The host that the setting points host at, or host itself.
     */
    public String pointedHost(String host) {
        String base = pointedBase(host);
        return base == null ? host : Uri.parse(base).getHost();
    }

    /**
     * The server ("http://host:port") that the setting names for host, or null.
     */
    private String pointedBase(String host) {
        return new MMKVHelper(context, "WebConstant_KV").getString("DOWNLOAD_HOST_" + host, null);
    }

    /**
     * The url, on the server that the setting points its host at.
     */
    public String pointed(String url) {
        Uri uri = Uri.parse(url);
        String base = pointedBase(uri.getHost());
        if (base == null) return url;
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        return base + path + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }
}
