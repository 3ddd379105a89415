/*
 * Puts DeviceMainViewModel and CalibrationViewModel into the ViewModel multibinding map, each
 * under its own class key, so ViewModelFactory can create either one on request.
 */
package cc.evdedor.c1.device.main

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.device.calibration.CalibrationViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class DeviceActivityModule {

  /**
   * Each key must name the bound class or a supertype of it, because the factory only matches a
   * request against keys that are that class or its subclasses.
   */
  @ViewModelKey(DeviceMainViewModel::class)
  @Binds
  @IntoMap
  internal abstract fun bindDeviceMainViewModel(viewModel: DeviceMainViewModel): ViewModel

  @ViewModelKey(CalibrationViewModel::class)
  @Binds
  @IntoMap
  internal abstract fun bindCalibrationViewModel(viewModel: CalibrationViewModel): ViewModel

}
