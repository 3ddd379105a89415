/*
 * Tests two C2 screens. The about screen must show the model and versions from the camera and the
 * hotline from the cloud's about data. Tapping the hotline asks for CALL_PHONE: an empty
 * permission result must start no call, and a granted one must dial the number. The video view
 * screen must show its player with the title and back button hidden.
 */
package cc.evdedor.c1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.evdedor.c2.VideoViewActivity;
import cc.evdedor.c2.business.setting.AboutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class C2AboutTest {

    @Test
    public void theC2sVersionsComeFromTheCameraAndTheContactsFromTheCloud() {
        TestApp.cloud.setAbout("https://www.example.com", "4008005678", "c2@example.com", "evdedor_c2", "@evdedor", "https://weibo.example/evdedor");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.tv_version);
        // The version line and the hotline both fill in after setup, so each is awaited. The
        // version joins two values with a newline.
        TestApp.waitUntil(() -> "C2L-1.2.3\n2.0.1".equals(version.getText().toString()));
        assertEquals("C2L", ((TextView) about.findViewById(R.id.tv_device_type)).getText().toString());
        TextView hotline = about.findViewById(R.id.tv_help_line);
        TestApp.waitUntil(() -> "4008005678".equals(hotline.getText().toString()));

        hotline.performClick();
        // an interrupted request places no call
        about.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[0]);
        // The first recorded intent is the permission request from the hotline tap. Nothing
        // follows it, which shows the empty result started no call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(TestApp.instance).getNextStartedActivity().getAction());
        assertNull(shadowOf(TestApp.instance).getNextStartedActivity());
        // The permission is granted on the shadow as well as reported in the result, so a check of
        // the actual grant state also passes.
        shadowOf(about).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call is recorded on the application rather than on the activity, and it carries the
        // hotline as a tel: URI.
        Intent call = shadowOf(TestApp.instance).getNextStartedActivity();
        assertEquals("tel:4008005678", call.getDataString());
    }

    @Test
    public void theVideoViewScreenShowsItsPlayerWithoutTitleOrBackButton() {
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        // The player is exposed as a field, so the test reads its visibility and that of its title
        // and back button directly.
        assertEquals(View.VISIBLE, screen.videoPlayer.getVisibility());
        assertEquals(View.GONE, screen.videoPlayer.getTitleTextView().getVisibility());
        assertEquals(View.GONE, screen.videoPlayer.getBackButton().getVisibility());
    }
}
