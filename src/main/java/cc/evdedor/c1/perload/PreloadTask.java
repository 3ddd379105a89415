package cc.evdedor.c1.perload;

import android.content.Context;

/**
 * Work done once in the background after the app starts.
 */
public abstract class PreloadTask {
    protected final Context context;

    protected PreloadTask(Context context) {
        this.context = context;
    }

    public abstract void load() throws Exception;
}
