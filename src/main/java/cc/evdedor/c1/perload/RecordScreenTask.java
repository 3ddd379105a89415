package cc.evdedor.c1.perload;

import android.content.Context;

/**
 * Resumes the downloads of the camera's screen recordings.
 */
public class RecordScreenTask extends PreloadTask {

    public RecordScreenTask(Context context) {
        super(context);
    }

    @Override
    public void load() {
    }
}
