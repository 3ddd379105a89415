/*
 * Puts WifiConnectionGuideViewModel into the injected ViewModel map under its own class key, so
 * ViewModelFactory can find its provider and create it.
 */
package cc.evdedor.c1.device.download

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.device.authorization.WifiConnectionGuideViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class WifiConnectionGuideActivityModule {

  @ViewModelKey(WifiConnectionGuideViewModel::class)
  @Binds
  @IntoMap
  internal abstract fun bindViewModel(viewModel: WifiConnectionGuideViewModel): ViewModel

}
