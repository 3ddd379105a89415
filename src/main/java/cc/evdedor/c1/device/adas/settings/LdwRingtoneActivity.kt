/*
 * Shows the ringtone choices of the LDW sub-setting of the ADAS settings and lets the user pick
 * one. onCreate injects dependencies, obtains AdasSettingsViewModel, then loads the settings once
 * to fill the inherited adapter and mark the current value. A clicked value is written through
 * setLdwRingtone. Both requests share the inherited loadingDialog and the disposable, which
 * onDestroy clears.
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

/**
 * 车道偏离警告音设置页面
 */
class LdwRingtoneActivity : OptionActivity(), HasAndroidInjector {

    /**
     * 这里为了确保可以拿到AndroidInjector对象
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Dagger sets this during AndroidInjection.inject, and onCreate reads it right after to build
     * the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Collects the load subscription and every save subscription so that onDestroy can drop them
     * together.
     */
    private val disposable = CompositeDisposable()

    private lateinit var adasSettingsViewModel: AdasSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        // This must follow the inject call above, because reading the lateinit factory before
        // injection throws.
        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)[AdasSettingsViewModel::class.java]
        getLdwRingtone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here stops pending callbacks from dismissing dialogs or updating the adapter of
        // a destroyed activity.
        disposable.clear()
    }

    override fun title(): String = getString(R.string.ring_sound)

    override fun clickOptionItem(optionValue: Int) {
        // Each click starts its own save request with the clicked option value.
        setLdwRingtone(optionValue)
    }


    /**
     * 获取ADAS设置和状态
     */
    private fun getLdwRingtone() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.adasSettings
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<SettingsResponse> { response ->
                    dismissDialog(loadingDialog)
                    // If the parser returns null, no adapter update happens, but the dialog is
                    // already dismissed.
                    AdasSettingsParser.getLdwRingtoneSubSetting(response)?.apply {
                        adapter.setCurrentOption(this.cur_val)
                        // A null or empty options list keeps the adapter's existing data, while
                        // cur_val above is still applied.
                        options?.also {
                            if (!ContainerUtil.isEmpty(it)) {
                                adapter.setData(it)
                            }
                        }

                    }
                },
                        Consumer<Throwable> { throwable ->
                            Logger.e(TAG, "getLdwRingtone-onError:${throwable.message}")
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.get_data_fail)
                            // A failed load closes the page instead of leaving an empty option
                            // list open.
                            finish()
                        }))
    }

    /**
     * 设置警告音
     * @param ringtone 警告音
     */
    private fun setLdwRingtone(ringtone: Int) {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.setLdwRingtone(ringtone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    dismissDialog(loadingDialog)
                    hintMessage(this@LdwRingtoneActivity, R.string.setting_success)
                    // The current option moves only after the write completes, so a failed write
                    // leaves the previous selection marked.
                    adapter.setCurrentOption(ringtone)
                },
                        Consumer<Throwable> { throwable ->
                            Logger.e(TAG, "setLdwRingtone-onError:${throwable.message}")
                            dismissDialog(loadingDialog)
                            hintMessage(this@LdwRingtoneActivity, R.string.setting_fail)
                        }))
    }

    /**
     * Returns the injected dispatcher to satisfy HasAndroidInjector.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private const val TAG = "LdwRingtoneActivity"
    }

}
