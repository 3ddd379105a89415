/*
 * Shows the values one camera setting or sub-setting takes, and writes the one the user taps back
 * to the camera. start packs a title resource, the setting name and the sub-setting name into the
 * intent. onCreate reads them, lets OptionActivity build the list, then loads the camera's
 * settings to fill the adapter and check the current value. clickOptionItem sends the tapped value
 * and moves the check mark only after the camera accepts it.
 */
package cc.evdedor.c1.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DevicesRepository_Factory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks the value of one camera setting ("name", and "sub_name" for a sub-setting).
 */
public class DeviceSettingOptionActivity extends OptionActivity {
    /**
     * Holds the load and set requests so onDestroy can dispose any still running, and their
     * callbacks do not reach a destroyed screen.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private String name;
    private String subName;

    /**
     * A null subName makes the screen edit the top-level setting named by name.
     */
    public static void start(Context context, int titleRes, String name, String subName) {
        context.startActivity(new Intent(context, DeviceSettingOptionActivity.class)
                .putExtra("title", titleRes).putExtra("name", name).putExtra("sub_name", subName));
    }

    @Override
    public String title() {
        return getString(getIntent().getIntExtra("title", R.string.device_settings));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        subName = getIntent().getStringExtra("sub_name");
        super.onCreate(savedInstanceState);
        loadingDialog = showLoadingDialog(this);
        // Runs after super.onCreate, which creates the adapter that the result callback fills.
        disposable.add(DevicesRepository_Factory.newInstance().getDeviceSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    dismissDialog(loadingDialog);
                    SettingsResponse.Setting setting = DeviceSettingsParser.getSettingByName(settings, name);
                    // With no sub-setting name an empty name is looked up, and the subName check
                    // below ignores whatever that finds.
                    SettingsResponse.SubSetting sub = DeviceSettingsParser.getSubSettingByName(setting, subName == null ? "" : subName);
                    // If a sub-setting was asked for but the camera lacks it, the parent setting's
                    // values are shown instead.
                    if (subName != null && sub != null) {
                        adapter.setCurrentOption(sub.cur_val);
                        // An empty or null option list leaves the adapter's data as it was, so
                        // only the checked value changes.
                        if (!ContainerUtil.isEmpty(sub.options)) adapter.setData(sub.options);
                    } else if (setting != null) {
                        adapter.setCurrentOption(setting.cur_val);
                        if (!ContainerUtil.isEmpty(setting.options)) adapter.setData(setting.options);
                    }
                }, throwable -> {
                    // A failed load closes the screen, since there are no values to pick.
                    dismissDialog(loadingDialog);
                    hintMessage(this, R.string.get_data_fail);
                    finish();
                }));
    }

    @Override
    public void clickOptionItem(int optionValue) {
        loadingDialog = showLoadingDialog(this);
        disposable.add(DevicesRepository_Factory.newInstance().setDeviceSetting(name, subName, optionValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    dismissDialog(loadingDialog);
                    hintMessage(this, R.string.setting_success);
                    // The check moves only on success; on failure the previous value stays
                    // checked.
                    adapter.setCurrentOption(optionValue);
                }, throwable -> {
                    dismissDialog(loadingDialog);
                    hintMessage(this, R.string.setting_fail);
                }));
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }
}
