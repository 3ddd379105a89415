package cc.evdedor.c1;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.AlbumImageActivity;
import cc.evdedor.c1.deviceNew.album.AlbumVideoActivity;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AlbumMediaTest {

    @Test
    public void oneCameraImageOrVideoIsShown() {
        // A bare Activity serves as host. Its shadow records each intent the helpers start, so
        // that intent can be replayed into the real screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlbumImageActivity.startPlayNetImage(host, AlbumHelper.getFileHttpUrl("files/self_vp/SNAP_0001.jpg"));
        Intent image = shadowOf(host).getNextStartedActivity();
        AlbumImageActivity imageScreen = Robolectric.buildActivity(AlbumImageActivity.class, image).setup().get();
        TestApp.waitUntil(() -> ((ImageView) imageScreen.findViewById(R.id.imageView)).getDrawable() != null);

        AlbumVideoActivity.startPlayNetVideo(host, "adas_video/fcw/FCW_0001.mp4");
        Intent video = shadowOf(host).getNextStartedActivity();
        AlbumVideoActivity videoScreen = Robolectric.buildActivity(AlbumVideoActivity.class, video).setup().get();
        StandardGSYVideoPlayer player = videoScreen.findViewById(R.id.video_player);
        // No wait is used here, so playback must have begun by the end of setup. The port is left
        // open, and the relative path is appended to /tmp/SD0/.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertTrue(player.getUrl().startsWith("rtsp://127.0.0.1:") && player.getUrl().endsWith("/tmp/SD0/adas_video/fcw/FCW_0001.mp4"));

        AlbumVideoActivity.startPlayLocalVideo(host, "/sdcard/DCIM/clip.mp4");
        AlbumVideoActivity local = Robolectric.buildActivity(AlbumVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("file:///sdcard/DCIM/clip.mp4", ((StandardGSYVideoPlayer) local.findViewById(R.id.video_player)).getUrl());
    }
}
