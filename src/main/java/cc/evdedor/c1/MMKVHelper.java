/*
 * Wraps one MMKV store, opened in multi-process mode so every process of the app sees the same
 * values. The first construction in a process runs MMKV.initialize once, and the getters and
 * setters then pass straight to the store.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.Logger;

import com.tencent.mmkv.MMKV;

public class MMKVHelper {
    private static final String TAG = "MMKVHelper";

    /**
     * Static, so it covers every instance in the process; set under the class lock so concurrent
     * first constructions initialize only once.
     */
    private static volatile boolean isInitialize;
    private MMKV mmkv;

    public MMKVHelper(Context context,String mmkvId) {
        synchronized (MMKVHelper.class) {
            if (!isInitialize) {
                isInitialize = true;
                String rootDir = MMKV.initialize(context.getApplicationContext());
                Logger.i(TAG, "rootDir:" + rootDir);
            }
        }
        // Opened after the initialize step above, because MMKV must be initialized before a store
        // is opened.
        mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    public String getString(String key, String defValue) {
        return mmkv.decodeString(key, defValue);
    }

    public void putString(String key, String value) {
        mmkv.putString(key, value);
    }

    public int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    public void remove(String key) {
        mmkv.remove(key);
    }

    public void clearAll() {
        mmkv.clearAll();
    }
}
