/*
 * Dagger module that puts AdasSettingsViewModel into the ViewModel map under its own class key, so
 * requests for that class can be served from the map.
 */
package cc.evdedor.c1.device.adas.settings

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class UfcwRingtoneActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(AdasSettingsViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(viewModel: AdasSettingsViewModel): ViewModel

}
