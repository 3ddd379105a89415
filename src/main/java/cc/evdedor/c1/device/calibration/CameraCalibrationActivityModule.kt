/*
 * Registers CalibrationViewModel in Dagger's view-model map under its class key, so the injected
 * ViewModelProvider.Factory can create it.
 */
package cc.evdedor.c1.device.calibration

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class CameraCalibrationActivityModule {

    @Binds
    @IntoMap
    @ViewModelKey(CalibrationViewModel::class)
    internal abstract fun bindViewModel(viewModel: CalibrationViewModel): ViewModel
}
