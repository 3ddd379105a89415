/*
 * Lets the user read and change the combined HAW/HCW/HDW ringtone setting through the option list
 * from OptionActivity. onCreate first injects, then gets AdasSettingsViewModel and loads every
 * ADAS setting. AdasSettingsParser picks out the HAW/HCW/HDW ringtone sub-setting, which gives the
 * adapter its selected value and its choices. A tap sends the picked value through
 * setHaw_hcw_hdwRingtone. Each request has a loading dialog that success or error closes, and one
 * CompositeDisposable holds all subscriptions until onDestroy clears it.
 */
package cc.evdedor.c1.device.adas.settings

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.settings.OptionActivity

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class HawHcwHdwRingtoneActivity : OptionActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Set in onCreate from viewModelFactory; the fetch and the write both depend on it, so neither
     * can run earlier.
     */
    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    /**
     * Keeps both subscriptions so that clear() in onDestroy stops pending callbacks from reaching
     * the dialog or adapter.
     */
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run before the next line, which needs the injected viewModelFactory.
        AndroidInjection.inject(this)

        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AdasSettingsViewModel::class.java)

        getHawHcwHdwRingtone()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    override fun title(): String {
        return getString(R.string.ring_sound)
    }

    /**
     * The value is written immediately on each tap; the list's selection waits for the write to
     * succeed.
     */
    override fun clickOptionItem(optionValue: Int) {
        setHawHcwHdwRingtone(optionValue)
    }

    private fun getHawHcwHdwRingtone() {

        loadingDialog = showLoadingDialog(this)

        // Results are moved to the main thread because both callbacks update the adapter and
        // dialogs.
        disposable.add(adasSettingsViewModel.getAdasSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            dismissDialog(loadingDialog)

                            val hhhRingtoneSubSetting = AdasSettingsParser.getHawHcwHdwRingtoneSubSetting(it)

                            // When the sub-setting is null nothing changes. When options is empty,
                            // the current value is set but the adapter keeps its earlier data.
                            if (hhhRingtoneSubSetting != null) {
                                adapter.currentOption = hhhRingtoneSubSetting.cur_val

                                val options = hhhRingtoneSubSetting.options

                                if (!ContainerUtil.isEmpty(options)) {
                                    adapter.data = options
                                }
                            }

                        },
                        {
                            Logger.e(TAG, "getHawHcwHdwRingtone-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.get_data_fail)
                            // Closes the screen because no options could be loaded to choose from.
                            finish()
                        }
                ))
    }

    private fun setHawHcwHdwRingtone(ringtone: Int) {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.setHaw_hcw_hdwRingtone(ringtone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_success)

                    // Updated only in the success callback, so a failed write leaves the old
                    // option highlighted.
                    adapter.currentOption = ringtone
                }, {
                    Logger.e(TAG, "setHawHcwHdwRingtone-onError:" + it.message)
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_fail)
                }))
    }

    /**
     * Returns the injected dispatcher so Dagger can inject objects this activity hosts.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    companion object {
        private const val TAG = "HawHcwHdwRingtoneActivity"
    }
}
