/*
 * Configures Glide at startup through an annotation-discovered app module. It logs the call and
 * replaces the pool that loads images from their source with one of two threads.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.Logger;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModel extends AppGlideModule {
    private static final String TAG = "MyGlideModel";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Logger.i(TAG, "applyOptions");
        // Threads get the "source" name; DEFAULT applies Glide's default handling to throwables
        // that escape a load.
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(2, "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
