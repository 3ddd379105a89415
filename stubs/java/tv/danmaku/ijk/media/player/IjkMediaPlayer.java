// Stand-in for ijkplayer's IjkMediaPlayer: it decodes nothing; it keeps the volume and, while
// "recording", the file it records to, which it writes when recording stops (an empty clip, as no
// frame is decoded here).
package tv.danmaku.ijk.media.player;

import java.io.File;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private float volume = 1f;
    private String recordPath;

    @Override
    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public int getVideoWidth() {
        return 1280;
    }

    @Override
    public int getVideoHeight() {
        return 720;
    }

    public int startRecord(String path) {
        recordPath = path;
        return 0;
    }

    public int stopRecord() {
        if (recordPath == null) return -1;
        try {
            new File(recordPath).createNewFile();
        } catch (IOException e) {
            return -1;
        }
        recordPath = null;
        return 0;
    }
}
