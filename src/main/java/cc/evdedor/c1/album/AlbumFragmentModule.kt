/*
 * Registers AlbumViewModel in Dagger's ViewModel map under its class key, so a map-backed factory
 * can build it.
 */
package cc.evdedor.c1.album

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class AlbumFragmentModule {

    @Binds
    @IntoMap
    @ViewModelKey(AlbumViewModel::class)
    abstract fun bindAlbumViewModel(viewModel: AlbumViewModel): ViewModel
}
