/*
 * Generates a fragment-scoped Dagger Android subcomponent, so PlaybackFragment instances can
 * receive member injection.
 */
package cc.evdedor.c1.device.main

import cc.evdedor.c1.di.FragmentScoped
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Injects a [PlaybackFragment]
 */
@Module
abstract class PlaybackFragmentModule {

  @FragmentScoped
  @ContributesAndroidInjector
  internal abstract fun contributePlaybackFragment(): PlaybackFragment
}
