// Stand-in for the app's modified video player library: the one player core, and the list of
// videos in play, which releaseAllVideos stops.
package cc.shuyu.gsyvideoplayer;

import java.util.ArrayList;
import java.util.List;

import cc.shuyu.gsyvideoplayer.player.IPlayerManager;
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager instance;
    private final IPlayerManager player = new IPlayerManager();
    final List<GSYBaseVideoPlayer> playing = new ArrayList<>();

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    public IPlayerManager getPlayer() {
        return player;
    }

    public void add(GSYBaseVideoPlayer videoPlayer) {
        if (!playing.contains(videoPlayer)) playing.add(videoPlayer);
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer videoPlayer : new ArrayList<>(instance().playing)) videoPlayer.release();
        instance().playing.clear();
    }
}
