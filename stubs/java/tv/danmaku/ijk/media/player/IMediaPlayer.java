// Stand-in for ijkplayer's IMediaPlayer (the app's player library is not served): the calls the
// app makes on a playing video.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void setVolume(float left, float right);

    int getVideoWidth();

    int getVideoHeight();
}
