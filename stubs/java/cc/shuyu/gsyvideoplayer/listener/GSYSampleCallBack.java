// Stand-in for the app's modified video player library: a VideoAllCallBack that ignores all.
package cc.shuyu.gsyvideoplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onStarted(String url, IMediaPlayer mediaPlayer) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
