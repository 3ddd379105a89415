/*
 * Binds AdasSettingsViewModel into Dagger's ViewModel map under its class key, so an injected
 * factory reading that map can create it.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class PcwRingtoneActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(AdasSettingsViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(adasSettingsViewModel: AdasSettingsViewModel): ViewModel

}
