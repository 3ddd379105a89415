/*
 * Dagger module that adds DeviceMainViewModel and DownloadsViewModel to the multibound ViewModel
 * map, each keyed by its class through ViewModelKey, so a factory reading that map can create both
 * for DownloadActivity.
 */
package cc.evdedor.c1.device.download

import androidx.lifecycle.ViewModel
import cc.evdedor.c1.device.main.DeviceMainViewModel
import cc.evdedor.c1.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class DownloadsActivityModule {
    @Binds
    @IntoMap
    @ViewModelKey(DeviceMainViewModel::class)
    internal abstract fun bindDeviceMainViewModel(viewModel: DeviceMainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DownloadsViewModel::class)
    internal abstract fun bindViewModel(viewModel: DownloadsViewModel): ViewModel
}
