/*
 * Mutes an ijk media player, or restores it to full volume, on both channels.
 */
package cc.evdedor.c2

import tv.danmaku.ijk.media.player.IMediaPlayer

object VideoPlayerHelper {
    @JvmStatic
    fun closeVolume(mediaPlayer: IMediaPlayer) {
        mediaPlayer.setVolume(0f, 0f)
    }

    @JvmStatic
    fun openVolume(mediaPlayer: IMediaPlayer) {
        mediaPlayer.setVolume(1f, 1f)
    }
}
