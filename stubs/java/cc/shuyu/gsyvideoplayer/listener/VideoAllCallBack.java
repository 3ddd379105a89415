// Stand-in for the app's modified video player library: what a video view reports.
package cc.shuyu.gsyvideoplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onStarted(String url, IMediaPlayer mediaPlayer);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
