/*
 * Registers AdasSettingsViewModel in Dagger's multibound ViewModel map under its class key, so the
 * injected ViewModelProvider.Factory can create it.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class SagRingtoneActivityModule {

    @ViewModelKey(AdasSettingsViewModel::class)
    @Binds
    @IntoMap
    internal abstract fun bindAdasSettingsViewModel(viewModel : AdasSettingsViewModel) : ViewModel
}
