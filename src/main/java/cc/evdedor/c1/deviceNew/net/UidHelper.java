package cc.evdedor.c1.deviceNew.net;

import android.content.Context;

import java.util.UUID;

import cc.evdedor.c1.MMKVHelper;

/**
 * This phone's id towards the cameras (their "uid" header): made once, then kept.
 */
public class UidHelper {
    private static final String KV_ID = "Device_KV";
    private static final String KEY_UID = "uid";

    public static String getUid(Context context) {
        MMKVHelper store = new MMKVHelper(context, KV_ID);
        String uid = store.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            store.putString(KEY_UID, uid);
        }
        return uid;
    }
}
