// Stand-in for the app's modified video player library: the answer to a saved frame.
package cc.shuyu.gsyvideoplayer.listener;

import java.io.File;

public interface GSYVideoShotSaveListener {
    void result(boolean success, File file);
}
