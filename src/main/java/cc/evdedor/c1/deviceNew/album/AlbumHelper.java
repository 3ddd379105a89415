package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.App;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.net.DeviceApi;

/**
 * Album names and icons by path, and the camera's address of an album file.
 */
public class AlbumHelper {

    public static String getAlbumNameByPath(String path) {
        if (path == null) return App.instance.getString(R.string.device_album);
        if (path.equals("local_album")) return App.instance.getString(R.string.local_album);
        int id = App.instance.getResources().getIdentifier("album_" + path.replace('/', '_'), "string", App.instance.getPackageName());
        return id != 0 ? App.instance.getString(id) : path.substring(path.lastIndexOf('/') + 1);
    }

    public static int getAlbumLogoByPath(String path) {
        if ("local_album".equals(path)) return R.drawable.ic_album_image;
        return path != null && path.contains("video") ? R.drawable.ic_album_video : R.drawable.ic_album_image;
    }

    public static String getFileHttpUrl(String relativeUrl) {
        return DeviceApi.httpBaseUrl(App.instance) + (relativeUrl.startsWith("/") ? relativeUrl.substring(1) : relativeUrl);
    }

    /**
     * The camera's live stream of an album video (its media id is its path on the SD card).
     */
    public static String getVideoRtspUrl(String mediaID) {
        return "rtsp://" + DeviceApi.host(App.instance) + "/tmp/SD0/" + mediaID;
    }
}
