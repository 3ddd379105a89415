/*
 * Dagger module that puts the album view model and the main device view model into a multibound
 * map of ViewModel bindings keyed by their class, so both can be looked up from the same map.
 */
package cc.evdedor.c1.device.album

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.main.DeviceMainViewModel
import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class DeviceAlbumActivityModule {
    @Binds
    @IntoMap
    @ViewModelKey(DeviceAlbumViewModel::class)
    internal abstract fun bindDeviceAlbumViewModel(viewModel: DeviceAlbumViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DeviceMainViewModel::class)
    internal abstract fun bindDeviceMainViewModel(viewModel: DeviceMainViewModel): ViewModel

}
