/*
 * Process-wide entry point for downloading the current device's screen recordings through the
 * shared AlbumDownloader. The single instance is built on the first getInstance call. At that
 * point it takes the application context and the downloader and registers itself with an event
 * receiver, so album download events arrive at its listener methods. startDownload builds each
 * request from the stored uid and the current device id.
 */
package cc.evdedor.c1.deviceNew.main;

import android.content.Context;

import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloadEventHandlerFactory;
import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloadParams;
import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloader;
import cc.evdedor.c1.deviceNew.album.server.business.download.IAlbumDownloadEventListener;
import cc.evdedor.c1.deviceNew.album.server.business.download.IAlbumDownloadEventReceiver;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.UidHelper;

import java.util.HashMap;
import java.util.Map;

public class RecordScreenDownloadManager implements IAlbumDownloadEventListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RecordScreenDownloadManager mInstance;
    private Context applicationContext;
    private AlbumDownloader albumDownloader;
    private IAlbumDownloadEventReceiver albumDownloadEventReceiver;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static RecordScreenDownloadManager getInstance(Context context){
        if (mInstance == null) {
            synchronized (RecordScreenDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordScreenDownloadManager(context);
                }
            }
        }

        return mInstance;
    }

    private RecordScreenDownloadManager(Context context) {
        // Holds the application context rather than the caller's, so the singleton does not keep
        // an activity alive.
        applicationContext = context.getApplicationContext();
        albumDownloader = AlbumDownloader.getInstance(context.getApplicationContext());
        registerAlbumDownloadEventListener();
    }

    private void registerAlbumDownloadEventListener() {
        // Reuses an existing receiver and creates one from the factory only when none is set.
        if (albumDownloadEventReceiver == null) {
            albumDownloadEventReceiver = AlbumDownloadEventHandlerFactory.eventReceiver(applicationContext);
        }
        albumDownloadEventReceiver.registerEventReceiver(this);
    }

    private void unregisterAlbumDownloadEventListener() {
        if (albumDownloadEventReceiver != null) {
            albumDownloadEventReceiver.unregisterEventReceiver();
        }
    }

    public void startDownload(){
        // The only header is the uid, read from UidHelper on each call.
        Map<String, String> headers = new HashMap<>(1);
        headers.put("uid", UidHelper.getUid(applicationContext));

        AlbumDownloadParams params = new AlbumDownloadParams();
        // Only the headers, device id and download type are set; url, directory, filename and file
        // type stay null in the request passed to the downloader.
        params.url = null;
        params.headers = headers;
        params.deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        // Download type 3: device screen recording
        params.downloadType = 3;
        params.dir = null;
        params.filename = null;
        params.fileType = null;
        albumDownloader.download(params);
    }

    @Override
    public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent e) {

    }

    @Override
    public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent e) {

    }

    @Override
    public void onAlbumDownloadingEvent(AlbumDownloadingEvent e) {

    }

    private void downloadFinishLogic(String url, String dir, String devType) {
    }

    @Override
    public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent e) {

    }

    @Override
    public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent e) {

    }
}
