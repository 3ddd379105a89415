package cc.evdedor.c1.device.authorization;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.evdedor.c1.device.calibration.CalibrationGuideActivity;

/**
 * The steps a camera's first connection leads through before its main screen: the calibration
 * guide first. Each step's screen registers while it lives; moving on closes the steps done.
 */
public class InitConnectUiManager {
    private static InitConnectUiManager instance;
    private final List<Activity> startedActivities = new ArrayList<>();

    public static synchronized InitConnectUiManager getInstance() {
        if (instance == null) instance = new InitConnectUiManager();
        return instance;
    }

    public void startInitConnectUi(Activity activity) {
        activity.startActivity(new Intent(activity, CalibrationGuideActivity.class).putExtra("initStart", true));
    }

    public void addStartedActivity(Activity activity) {
        startedActivities.add(activity);
    }

    public void removeStartedActivity(Activity activity) {
        startedActivities.remove(activity);
    }

    /**
     * The step current is done: next opens and the screens of current close.
     */
    public void startNextStepActivity(Activity activity, Class<?> current, Class<?> next) {
        activity.startActivity(new Intent(activity, next));
        for (Activity started : new ArrayList<>(startedActivities)) {
            if (current.isInstance(started)) started.finish();
        }
    }
}
