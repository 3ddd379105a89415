// Stand-in for the app's modified video player library: the player core behind a video view.
package cc.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IPlayerManager {
    private final IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
