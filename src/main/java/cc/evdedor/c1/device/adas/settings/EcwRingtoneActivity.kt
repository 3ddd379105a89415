/*
 * Option screen for picking the ECW ringtone among the ADAS settings. onCreate injects
 * dependencies, gets AdasSettingsViewModel from the injected factory and loads the settings, which
 * fill the adapter with the current value and the available options. Tapping an option sends it
 * through setEcwRingtone, and it is marked current only after that call succeeds. Each load and
 * save shows a loading dialog that both result paths dismiss. All subscriptions sit in one
 * CompositeDisposable that is cleared in onDestroy.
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
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import javax.inject.Inject

class EcwRingtoneActivity : OptionActivity(), HasAndroidInjector {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private val disposable = CompositeDisposable()

    companion object {
        private const val TAG = "EcwRingtoneActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the factory is read on the next line, or the lateinit field is
        // unset and reading it throws.
        AndroidInjection.inject(this)
        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(AdasSettingsViewModel::class.java)
        getEcwRingtone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any pending load or save, so their callbacks are not delivered after
        // the activity is destroyed.
        disposable.clear()
    }

    override fun title(): String {
        return getString(R.string.ring_sound)
    }

    override fun clickOptionItem(optionValue: Int) {
        setEcwRingtone(optionValue)
    }

    private fun getEcwRingtone() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.getAdasSettings().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                dismissDialog(loadingDialog)
                val subSettingsItem = AdasSettingsParser.getEcwRingtoneSubSetting(it)
                // A null sub-setting leaves the list unchanged, and options replace the adapter
                // data only when they are not empty.
                subSettingsItem?.let { sub ->
                    adapter.setCurrentOption(sub.cur_val)
                    val options = sub.options
                    if (!ContainerUtil.isEmpty(options)) {
                        adapter.setData(options)
                    }
                }
            }, Consumer {
                Logger.e(TAG, "getPcwSensitivity-onError:${it.message}")
                dismissDialog(loadingDialog)
                hintMessage(this, R.string.get_data_fail)
                // A load failure closes the screen, while a save failure keeps it open.
                finish()
            }))
    }

    private fun setEcwRingtone(ringtone: Int) {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.setEcwRingtone(ringtone).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                dismissDialog(loadingDialog)
                hintMessage(this, R.string.setting_success)
                // The highlight moves only on success, so a failed save keeps the previous option
                // selected.
                adapter.setCurrentOption(ringtone)
            }, Consumer {
                Logger.e(TAG, "setEcwRingtone-onError:${it.message}")
                dismissDialog(loadingDialog)
                hintMessage(this, R.string.setting_fail)
            }))
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
