/*
 * Makes the map-backed ViewModelFactory the object supplied wherever a ViewModelProvider.Factory
 * is injected.
 */
package cc.evdedor.c1.device.download

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelModule {

  @Binds
  internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
