/*
 * Generates a fragment-scoped Dagger Android subcomponent, so RealTimeFragment instances can
 * receive member injection.
 */
package cc.evdedor.c1.device.main

import cc.evdedor.c1.di.FragmentScoped
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Injects a [RealTimeFragment]
 */
@Module
abstract class RealTimeFragmentModule {

  @FragmentScoped
  @ContributesAndroidInjector
  internal abstract fun contributeRealTimeFragment(): RealTimeFragment
}
