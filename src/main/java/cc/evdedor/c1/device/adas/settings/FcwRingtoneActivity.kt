/*
 * Lets the user read and change the FCW ringtone setting through the option list inherited from
 * OptionActivity. After injection, onCreate gets AdasSettingsViewModel and fetches all ADAS
 * settings. AdasSettingsParser then picks out the FCW ringtone sub-setting, which fills the
 * adapter's current value and choices. Tapping an option writes it through the view model. Every
 * request shows a loading dialog that both outcomes dismiss, and all subscriptions share one
 * CompositeDisposable that is cleared on destroy.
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

class FcwRingtoneActivity : OptionActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onCreate from viewModelFactory, and both the read and the write go through it,
     * so neither may run before onCreate.
     */
    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    /**
     * Collects the read and write subscriptions so that onDestroy can dispose any still pending
     * before their callbacks reach the dialog or adapter.
     */
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the ViewModelProviders call, which reads the injected viewModelFactory.
        AndroidInjection.inject(this)

        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AdasSettingsViewModel::class.java)

        getFcwRingtone()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    override fun title(): String {
        return getString(R.string.ring_sound)
    }

    /**
     * Each tap writes the chosen value at once, and nothing changes locally until the write
     * succeeds.
     */
    override fun clickOptionItem(optionValue: Int) {
        setFcwRingtone(optionValue)
    }

    private fun getFcwRingtone() {

        loadingDialog = showLoadingDialog(this)

        // observeOn delivers results on the main thread because both callbacks touch the adapter
        // and dialogs.
        disposable.add(adasSettingsViewModel.getAdasSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            dismissDialog(loadingDialog)

                            val fcwRingtoneSubSetting = AdasSettingsParser.getFcwRingtoneSubSetting(it)

                            // A null sub-setting leaves the list untouched, and an empty options
                            // list keeps the adapter's existing data while the current value is
                            // still set.
                            if (fcwRingtoneSubSetting != null) {
                                adapter.currentOption = fcwRingtoneSubSetting.cur_val

                                val options = fcwRingtoneSubSetting.options

                                if (!ContainerUtil.isEmpty(options)) {
                                    adapter.data = options
                                }
                            }

                        },
                        {
                            Logger.e(TAG, "getPcwSensitivity-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.get_data_fail)
                            // Leaves the screen, since without the fetched options there is
                            // nothing to pick from.
                            finish()
                        }
                ))
    }

    private fun setFcwRingtone(ringtone: Int) {
        loadingDialog = showLoadingDialog(this)
        disposable.add(adasSettingsViewModel.setFcwRingtone(ringtone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_success)

                    // The highlight moves only after a successful write, so on error the previous
                    // option stays selected.
                    adapter.currentOption = ringtone
                }, {
                    Logger.e(TAG, "setFcwRingtone-onError:" + it.message)
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_fail)
                }))
    }

    /**
     * Hands Dagger the injected dispatcher so objects hosted by this activity can be injected.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    companion object {
        private const val TAG = "FcwRingtoneActivity"
    }
}
