/*
 * Hosts the three main tabs (trends, device and me) as fragments in one container and switches
 * between them by hiding all and showing the chosen one. On creation it starts the app and device
 * version checks and, when notifications are reported as off, offers a dialog leading to the
 * notification settings. Each overridden device version event schedules a re-read of the stored
 * new-version flag one second later, and every resume re-reads it at once. Both paths end in
 * showDeviceVersionUi, which toggles the dot on the third tab.
 */
package cc.evdedor.c1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.evdedor.base.widget.TabView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.display.DeviceDisplayFragment;
import cc.evdedor.c1.deviceNew.version.DeviceVersionChecker;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.information.ui.ActiveFragment;
import cc.evdedor.c1.user.ui.MyFragment;
import cc.evdedor.c1.version.AppVersionManager;
import cc.evdedor.push.PushManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements IMainView, View.OnClickListener, HasAndroidInjector {
    private static final String TAG = "MainActivity";

    FragmentManager fm;

    TabView tab0;
    TabView tab1;
    DotTabView tab2;

    /**
     * Each stays null until its tab is first opened or it is found restored by tag in onCreate;
     * null ones are skipped when hiding.
     */
    ActiveFragment activeFragment;
    DeviceDisplayFragment deviceFragment;
    MyFragment myFragment;

    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;
    /**
     * Runs the delayed version re-reads; it is cleared in onDestroy so none runs on a destroyed
     * activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills dispatchingAndroidInjector, which androidInjector() hands to the hosted fragments
        // for their own injection.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_main);
        tab0 = findViewById(R.id.tab0);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        fm = getSupportFragmentManager();
        // Fragments the system restored are found again, so they are hidden and shown like new ones.
        activeFragment = (ActiveFragment) fm.findFragmentByTag("activeFragment");
        deviceFragment = (DeviceDisplayFragment) fm.findFragmentByTag("deviceFragment");
        myFragment = (MyFragment) fm.findFragmentByTag("myFragment");
        // The device tab is the one shown at start.
        showFragmentAndItem(1);
        startCheckAppVersionService();
        startCheckDevicesVersion();

        PushManager pushManager = PushManager.Companion.getInstance(this);
        // Any result other than 1 counts as notifications being off.
        if (pushManager.isNotificationEnabled(this) != 1) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(R.string.noti_not_open_tip)
                    .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                    .addAction(R.string.go_to_settings, (dialog, index) -> {
                        dialog.dismiss();
                        pushManager.goToAppNotificationSettings(this);
                    })
                    .show();
        }
    }

    @Override
    protected void setupStatusBar() {
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        super.setupStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flag each time the screen comes back, so version changes made elsewhere
        // show on the dot.
        checkDeviceVersionInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void showFragmentAndItem(int which) {
        // Two transactions run in turn: every existing fragment is hidden first, then the chosen
        // one is shown or added. Tabs are reset to unselected before the chosen one is styled; the
        // reverse order would leave no tab highlighted.
        hindAllFragment();
        showFragment(which);
        setAllTableItemUnselected();
        setTabItemSelected(which);
    }

    private void hindAllFragment() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (activeFragment != null) {
            fragmentTransaction.hide(activeFragment);
        }
        if (deviceFragment != null) {
            fragmentTransaction.hide(deviceFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * The first visit to a tab adds a new fragment under the same tag onCreate looks up, so a
     * recreated activity finds and reuses it; later visits only show it. A value other than 0, 1
     * or 2 commits an empty transaction.
     */
    private void showFragment(int which) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (which) {
            case 0:
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                    fragmentTransaction.add(R.id.fragment_container, activeFragment, "activeFragment");
                } else {
                    fragmentTransaction.show(activeFragment);
                }
                break;
            case 1:
                if (deviceFragment == null) {
                    deviceFragment = new DeviceDisplayFragment();
                    fragmentTransaction.add(R.id.fragment_container, deviceFragment, "deviceFragment");
                } else {
                    fragmentTransaction.show(deviceFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.fragment_container, myFragment, "myFragment");
                } else {
                    fragmentTransaction.show(myFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Each tab keeps its own label; only the icon and text colour differ between the unselected
     * and selected states.
     */
    private void setAllTableItemUnselected() {
        tab0.setResource(R.drawable.ic_home_unselect, R.string.trends, R.color.text_color_light);
        tab1.setResource(R.drawable.ic_device_unselect, R.string.device, R.color.text_color_light);
        tab2.setResource(R.drawable.ic_my_unselect, R.string.me, R.color.text_color_light);
    }

    private void setTabItemSelected(int which) {
        switch (which) {
            case 0:
                tab0.setResource(R.drawable.ic_home_select, R.string.trends, R.color.text_color_dark);
                break;
            case 1:
                tab1.setResource(R.drawable.ic_device_select, R.string.device, R.color.text_color_dark);
                break;
            case 2:
                tab2.setResource(R.drawable.ic_my_select, R.string.me, R.color.text_color_dark);
                break;
        }
    }

    private void startCheckAppVersionService() {
        AppVersionManager.getInstance(this).checkAppVersion();
    }

    private void startCheckDevicesVersion() {
        DeviceVersionChecker.getInstance(this).getDeviceLatestVersion(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tab0) {
            showFragmentAndItem(0);
        } else if (v == tab1) {
            showFragmentAndItem(1);
        } else if (v == tab2) {
            showFragmentAndItem(2);
        }
    }

    private void checkDeviceVersionInfo() {
        showDeviceVersionUi(DeviceVersionManager.getInstance(this).hasNewVersion());
    }

    private void delayCheckDeviceVersionInfo() {
        // Several events in a row each post their own check, and each check runs one second after
        // its event.
        handler.postDelayed(this::checkDeviceVersionInfo, 1000);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    /**
     * Each of these handlers keeps the base class behaviour and then schedules a delayed re-read
     * of the version flag.
     */
    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
        super.onFoundDeviceLatestVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        super.onFoundOneDeviceNewVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        super.onFoundOneDeviceIsNewestVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        super.onDeviceNewVersionStatusChangedEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        super.onDeleteDeviceVersionInfoEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void showDeviceVersionUi(boolean isHas) {
        // Shows the dot on the me tab when isHas is true and hides it otherwise.
        tab2.setDotVisibility(isHas);
    }
}
