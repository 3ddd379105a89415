package cc.evdedor.c1.guide;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;

/**
 * Which first-run guides the user has been through.
 */
public class GuideManager {
    private static final String KV_ID = "Guide_KV";
    private static final String KEY_DEVICE_MAIN_GUIDE = "device_main_guide";
    private static final String KEY_ALL_GUIDE = "all_guide";
    private static final String KEY_C2L_DEVICE_MAIN_GUIDE = "c2l_device_main_guide";
    private static GuideManager instance;
    private final MMKVHelper kv;

    private GuideManager(Context context) {
        kv = new MMKVHelper(context.getApplicationContext(), KV_ID);
    }

    public static synchronized GuideManager getInstance(Context context) {
        if (instance == null) instance = new GuideManager(context);
        return instance;
    }

    /**
     * Whether the camera main screen's tour has been shown.
     */
    public boolean getDeviceMainGuide() {
        return kv.getBoolean(KEY_DEVICE_MAIN_GUIDE, false);
    }

    public void putDeviceMainGuide(boolean shown) {
        kv.putBoolean(KEY_DEVICE_MAIN_GUIDE, shown);
    }

    /**
     * Whether the C2 camera main screen's tour has been shown.
     */
    public boolean getC2LDeviceMainGuide() {
        return kv.getBoolean(KEY_C2L_DEVICE_MAIN_GUIDE, false);
    }

    public void putC2LDeviceMainGuide(boolean shown) {
        kv.putBoolean(KEY_C2L_DEVICE_MAIN_GUIDE, shown);
    }

    /**
     * Whether a guide is still to be seen, which the ADAS button marks with its red dot.
     */
    public boolean getAllGuide() {
        return kv.getBoolean(KEY_ALL_GUIDE, false);
    }

    /**
     * Whether the help of this kind (an ADAS alert's type) has been seen.
     */
    public boolean getIsGuide(String type) {
        return kv.getBoolean(type, false);
    }

    public void putGuide(boolean seen, String type) {
        kv.putBoolean(type, seen);
    }
}
