package cc.evdedor.c2.preload;

import android.content.Context;

import cc.evdedor.c1.perload.PreloadTask;

/**
 * Prepares the bound C2 cameras' serial numbers.
 */
public class SnPreloadTask extends PreloadTask {

    public SnPreloadTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
    }
}
