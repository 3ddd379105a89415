/*
 * Shows the list of ring-sound options for the SAG setting and sends the user's choice back
 * through AdasSettingsViewModel. onCreate injects dependencies, builds the view model and loads
 * the current settings. AdasSettingsParser turns that result into the adapter's current value and
 * option list. Picking an item calls setSagRingtone. Both requests share one loading-dialog field
 * and one CompositeDisposable, which is cleared in onDestroy.
 */
package cc.evdedor.c1.device.adas.settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.settings.OptionActivity
import cc.evdedor.c1.device.settings.SettingsResponse
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

class SagRingtoneActivity : OptionActivity(), HasAndroidInjector {

    companion object {
        private const val TAG = "SagRingtoneActivity"
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    /**
     * Holds both the load and save subscriptions so that onDestroy can drop any that are still
     * pending.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AdasSettingsViewModel::class.java)

        getSagRingtone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing cancels pending requests, so no callback touches the adapter or dialog after
        // the activity is gone.
        disposable.clear()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    override fun title(): String {
        return getString(R.string.ring_sound)
    }

    /**
     * The option value is sent as is. The highlighted option only changes once the save succeeds.
     */
    override fun clickOptionItem(optionValue: Int) {
        setSagRingtone(optionValue)
    }

    private fun getSagRingtone() {
        // loadingDialog is one shared field, so a later request overwrites the dialog handle
        // stored by an earlier one.
        loadingDialog = showLoadingDialog(this)

        // The results are moved to the main thread because the callbacks update the dialog and the
        // adapter.
        disposable.add(adasSettingsViewModel.adasSettings
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<SettingsResponse> {
                override fun accept(it: SettingsResponse?) {
                    dismissDialog(loadingDialog)
                    val sagRingtoneSubSetting = AdasSettingsParser.getSagRingtoneSubSetting(it)
                    // If the parser returns null, the dialog is closed but the list stays
                    // unchanged and no message is shown.
                    sagRingtoneSubSetting?.let {
                        adapter.setCurrentOption(it.cur_val)
                        val list:MutableList<SettingsResponse.Option> = it.options
                        // The current option is set even when the list is empty. An empty list
                        // leaves the adapter's earlier data in place.
                        if (!ContainerUtil.isEmpty(list)) {
                            adapter.setData(list)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    Logger.e(TAG, "getSagRingtone-onError:${t.message}")
                    dismissDialog(loadingDialog)
                    hintMessage(this@SagRingtoneActivity, R.string.get_data_fail)
                    // A failed load closes the screen, while a failed save only shows a message.
                    finish()
                }
            }))
    }

    private fun setSagRingtone(sensitivity: Int) {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.setSagRingtone(sensitivity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action {
                override fun run() {
                    dismissDialog(loadingDialog)
                    hintMessage(this@SagRingtoneActivity, R.string.setting_success)
                    // The highlight moves only on success, so after an error the earlier selection
                    // still shows.
                    adapter.setCurrentOption(sensitivity)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    Logger.e(TAG, "setSagRingtone-onError:${t.message}")
                    dismissDialog(loadingDialog)
                    hintMessage(this@SagRingtoneActivity, R.string.setting_fail)
                }
            }))
    }
}
