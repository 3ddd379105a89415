/*
 * Binds AdvancedCalibrationViewModel into Dagger's map of ViewModel providers, keyed by its class
 * through ViewModelKey.
 */
package cc.evdedor.c1.device.calibration

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AdvancedCalibrationActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(AdvancedCalibrationViewModel::class)
    internal abstract fun bindAdasSettingsViewModel(viewModel: AdvancedCalibrationViewModel): ViewModel

}
