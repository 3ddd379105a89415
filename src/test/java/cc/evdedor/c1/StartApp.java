package cc.evdedor.c1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.ui.LaunchActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the host creates the app from the manifest and launches its launcher
 * activity, with the stand-in servers running and the settings pointing at them. Each screen
 * reached is printed and saved under target/screens/. Not a test; surefire runs it by name only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = TestApp.instance.getPackageManager().getLaunchIntentForPackage(TestApp.instance.getPackageName());
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        show("1-launch-consent", launch.get(), consent.getWindow().getDecorView());

        Screens.withText(consent.getWindow().getDecorView(), TestApp.instance.getString(R.string.agree)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TestApp.waitUntil(() -> TestApp.cloud.requestPaths().contains("/api/mpk-release/latest"));
        show("2-main-device-tab", main, main.getWindow().getDecorView());
    }

    private static void show(String name, Activity activity, View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        for (String text : Screens.visibleTexts(root)) System.out.println("   " + text.replace('\n', ' '));
        Screens.save(root, name);
    }
}
