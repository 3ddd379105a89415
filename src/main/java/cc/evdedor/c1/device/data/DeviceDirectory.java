/*
 * Represents a device folder whose display name comes from its httpUrl. Each instance builds a map
 * from folder paths to localized strings, then keeps the string for its own path. The public
 * constructor makes the root folder: its path is empty, it maps to the album title and it is
 * flagged as having subfolders. Size and time are passed to the parent as zero.
 */
package cc.evdedor.c1.device.data;

import android.content.res.Resources;

import cc.evdedor.c1.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceDirectory extends DeviceFile {
    /**
     * Keys are paths relative to the album root, such as "adas_video/fcw". The map is filled per
     * instance because it needs the Resources passed in.
     */
    private Map<String, String> FILE_NAMES = new HashMap<>();

    private String name;
    private boolean hasSubfolder;

    DeviceDirectory(Resources resources, String parent, String fileName, String httpUrl, boolean hasSubfolder) {
        super(parent, fileName, 0L, 0L, httpUrl);
        FILE_NAMES.put("", resources.getString(R.string.device_album));
        FILE_NAMES.put("self_vp", resources.getString(R.string.self_vp));
        FILE_NAMES.put("auto_video", resources.getString(R.string.auto_video));
        FILE_NAMES.put("auto_video/general_record", resources.getString(R.string.general_record));
        FILE_NAMES.put("auto_video/parking_record", resources.getString(R.string.parking_record));

        FILE_NAMES.put("adas_video" , resources.getString(R.string.adas_video));
        FILE_NAMES.put("adas_video/ecw" , resources.getString(R.string.ecw_video));
        FILE_NAMES.put("adas_video/hdw" , resources.getString(R.string.harsh_deceleration_videos));
        FILE_NAMES.put("adas_video/hcw" , resources.getString(R.string.harsh_cornering_videos));
        FILE_NAMES.put("adas_video/haw" , resources.getString(R.string.harsh_acceleration_videos));
        FILE_NAMES.put("adas_video/sag" , resources.getString(R.string.stop_and_go_videos));
        FILE_NAMES.put("adas_video/pcw" , resources.getString(R.string.pedestrian_collision_warning_videos));
        FILE_NAMES.put("adas_video/ldw" , resources.getString(R.string.lane_departure_warning_videos));
        FILE_NAMES.put("adas_video/fcw" , resources.getString(R.string.forward_collision_warning_videos));
        // A path that is not a key leaves name null; for example "auto_video/other" gives null.
        name = FILE_NAMES.get(httpUrl);
        this.hasSubfolder = hasSubfolder;
    }

    /**
     * Parent, file name and path are all empty, so name resolves through the "" key to the album
     * string.
     */
    public DeviceDirectory(Resources resources) {
        this(resources, "", "", "", true);
    }

    public boolean hasSubfolder() {
        return hasSubfolder;
    }

    public String getName() {
        return name;
    }
}
