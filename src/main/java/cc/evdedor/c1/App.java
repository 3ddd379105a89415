/*
 * Application class that builds the Dagger graph and sets up app-wide services in onCreate.
 * Lifecycle callbacks record created activities in activityStack, so finishAllActivities can close
 * them, and keep topActivity on whichever activity is resumed. Crash reporting and push are
 * skipped while PromptHelper.isNeedPrompt is true; analytics then gets only its pre-init. Network,
 * version and push setup also depend on which process is running. Opened push notifications carry
 * JSON extras whose "mode" either opens WebActivity for a topic or starts a device version check.
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.version.DeviceVersionChecker;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.LoadDeviceVersionStrategy;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.net.DeviceProcessNetworkChangeListener;
import cc.evdedor.c1.net.MainProcessNetworkChangeListener;
import cc.evdedor.c1.net.MultiNetworkManager;
import cc.evdedor.c1.perload.AboutPreloadTask;
import cc.evdedor.c1.perload.AlbumMigrationTask;
import cc.evdedor.c1.perload.DeviceLogUploadTask;
import cc.evdedor.c1.perload.PreloadManager;
import cc.evdedor.c1.perload.RecordScreenTask;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c2.preload.SnPreloadTask;
import cc.evdedor.push.IPushOpenNotificationListener;
import cc.evdedor.push.PushManager;

import com.dash.Dash;
import com.google.gson.Gson;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.squareup.leakcanary.LeakCanary;
import com.xuhang.share.UMHelper;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends DaggerApplication implements IPushOpenNotificationListener {
    private static final String TAG = "App";
    /**
     * Set at the start of onCreate, so it is null before the application is created.
     */
    public static App instance;

    /**
     * Set on resume and cleared on any pause, so it is null between one activity pausing and the
     * next resuming.
     */
    public static Activity topActivity;
    /**
     * Holds activities in creation order, newest on top; entries are removed when destroyed.
     */
    private static Stack<Activity> activityStack;

    /**
     * Compared with the "mode" field of a notification's JSON extras in onOpenNotification.
     */
    private String NOTIFICATION_TYPE_TOPIC = "topic";
    private String NOTIFICATION_TYPE_MPKG_UPDATE = "mpkg_update";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The stack must exist before the callbacks are registered, because onActivityCreated
        // pushes onto it.
        activityStack = new Stack<>();

        // Registered first so activities created during the steps below are tracked too.
        activityLifecycle();
        QMUISwipeBackActivityManager.init(this);
        umengInit();
        c1NetworkInit();
        LeakCanary.install(this);
        buglyInit();
        Dash.Repository.Companion.create(this);
        JPushInit();
        WebConstantInit();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return DaggerAppComponent.builder()
                .create(this);
    }

    private void activityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared whichever activity pauses, without checking that it is the stored one.
                topActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // Removed wherever it lies in the stack, so no destroyed activity is kept.
                    activityStack.remove(activity);
                } catch (Exception e) {

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    /**
     * Pops newest first and finishes each activity not already finishing; the stack is empty
     * afterwards, so the destroy callbacks that follow find nothing to remove.
     */
    public static void finishAllActivities() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The pre-init always runs; full analytics init waits until isNeedPrompt returns false.
     */
    private void umengInit() {
        UMHelper.umengPreInit(this);
        if (!PromptHelper.isNeedPrompt(this)) {
            UMHelper.umengInit(this);
        }
    }

    private void buglyInit() {
        if (PromptHelper.isNeedPrompt(this)) return;

        CrashManager.initBugly(this);
    }

    /**
     * Runs only in the main process, so the device process never configures push or alias.
     */
    private void JPushInit() {
        if (PromptHelper.isNeedPrompt(this)) return;
        if (!Constant.mainProcessName.equals(BaseUtil.currentProcessName(this))) return;

        PushManager pushManager = PushManager.Companion.getInstance(this);
        pushManager.configPush();
        pushManager.setOnOpenNotificationListener(this);

        int userId = UserManager.getInstance(this).getUserId();
        // A user id of -1 means no user, so no alias is set; user 42 gets the alias "uid_42".
        if (userId != -1) {
            pushManager.setAlias("uid_" + userId);
        }

        // Devices are read on the io scheduler; each becomes tag "c1_" plus its deviceID, the set
        // drops repeated ids, and setTags is skipped when there are no devices. Errors are only
        // logged.
        DeviceDbHelper.queryAllDevice(this)
                .subscribeOn(Schedulers.io())
                .subscribe(datas -> {
                    Set<String> set = new HashSet<>();
                    for (DeviceEntity deviceEntity : datas) {
                        set.add("c1_" + deviceEntity.deviceID);
                    }
                    if (set.size() != 0) {
                        pushManager.setTags(set);
                    }
                }, throwable -> {
                    Logger.e(TAG, throwable.getMessage());
                });
    }

    /**
     * Replaces WebConstant.C1_BASE_URL with the value stored in the "WebConstant_KV" store, using
     * the given default when none is stored.
     */
    private void WebConstantInit(){
        MMKVHelper helper =new MMKVHelper(this,"WebConstant_KV");
        WebConstant.C1_BASE_URL = helper.getString("C1_BASE_URL","https://api.example");
    }

    /**
     * The main process registers version, WebSocket and device listeners, queues preload tasks,
     * watches the network with the main-process listener and sets the WebView data suffix. The
     * device process only watches the network with its own listener and registers the version
     * receiver. Any other process does none of this.
     */
    private void c1NetworkInit() {
        String processName = BaseUtil.currentProcessName(this);
        if (Constant.mainProcessName.equals(processName)) {
            DeviceVersionManager.getInstance(this).registerDeviceVersionEventReceiver();
            DeviceWebSocketManager.getInstance(this).registerWebSocketEventReceiver();
            DeviceManager.getInstance().registerDeviceEventListener(this);

            preload();
            MultiNetworkManager.init(this);
            MultiNetworkManager.getInstance().setOnNetworkChangeListener(new MainProcessNetworkChangeListener(this));
            MultiNetworkManager.getInstance().registerNetworkCallback();

            webViewInit(processName);
        } else if (Constant.deviceProcessName.equals(processName)) {
            MultiNetworkManager.init(this);
            MultiNetworkManager.getInstance().setOnNetworkChangeListener(new DeviceProcessNetworkChangeListener(this));
            MultiNetworkManager.getInstance().registerNetworkCallback();
            DeviceVersionManager.getInstance(this).registerDeviceVersionEventReceiver();
        }
    }

    /**
     * From API 28 Android does not allow several processes to share one WebView data directory,
     * and the suffix must be set before a WebView is created in the process; here the main process
     * uses its own name, "cc.evdedor.c1".
     */
    private void webViewInit(String processName) {
        if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Five tasks are queued, then loadTasks is called once for all of them.
     */
    private void preload() {
        PreloadManager manager = PreloadManager.getInstance();
        manager.addPreloadTask(new AboutPreloadTask(getApplicationContext()));
        manager.addPreloadTask(new DeviceLogUploadTask(getApplicationContext()));
        manager.addPreloadTask(new RecordScreenTask(getApplicationContext()));
        manager.addPreloadTask(new AlbumMigrationTask(getApplicationContext()));
        manager.addPreloadTask(new SnPreloadTask(getApplicationContext()));
        manager.loadTasks();
    }

    /**
     * Returns when the intent, its extras or the push extra string is missing. The extra must be
     * JSON with a "mode" field, or getString throws a JSONException that is caught and printed.
     * For example {"mode":"topic","topic_id":7} fetches detail 7 and opens its page, while modes
     * other than the two known ones are ignored.
     */
    @Override
    public void onOpenNotification(Intent intent) {
        Bundle bundle;
        if (intent == null || (bundle = intent.getExtras()) == null) return;

        String extras = bundle.getString(PushManager.Companion.getEXTRA_EXTRA());
        if (extras == null) return;
        try {
            JSONObject jsonObject = new JSONObject(extras);
            String mode = jsonObject.getString("mode");
            if (mode.equals(NOTIFICATION_TYPE_TOPIC)) {
                // A topic notification without topic_id is dropped before getInt could throw.
                if (!jsonObject.has("topic_id")) return;
                int topic_id = jsonObject.getInt("topic_id");
                InfoObservables.detailActive(topic_id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> {
                            Logger.i(TAG, "getDetailActives-onNext:" + new Gson().toJson(response));
                            // Only a response with code 0 opens a page; other codes and errors
                            // only log.
                            if (response != null && response.code == 0) {
                                Intent webIntent = new Intent(this, WebActivity.class);
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an activity.
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                webIntent.putExtra(WebActivity.EXTRA_WEB_URL, response.data.linked_url);
                                webIntent.putExtra(WebActivity.EXTRA_TITLE, response.data.title);
                                startActivity(webIntent);
                            }
                        }, throwable -> Logger.e(TAG, "getActives-onError:" + throwable.getMessage()));
            } else if (mode.equals(NOTIFICATION_TYPE_MPKG_UPDATE)) {
                // Requests real versions for all devices, web source first; the result and errors
                // are both ignored here.
                DeviceVersionChecker.getInstance(this).allDeviceRealVersionObservable(this, LoadDeviceVersionStrategy.WEB_FIRST, true)
                        .subscribeOn(Schedulers.io())
                        .subscribe(realVersions -> {
                        }, throwable -> {
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
