/*
 * Registers PlaybackFragment with dagger-android. The bound method puts the subcomponent's factory
 * into the injector-factory map under the PlaybackFragment class key. A DispatchingAndroidInjector
 * can then build a fragment-scoped subcomponent that injects the fragment. The private constructor
 * blocks instances, since the module only declares bindings.
 */
package cc.evdedor.c1.device.main;

import cc.evdedor.c1.di.FragmentScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = PlaybackFragmentModule_ContributePlaybackFragment$app_release.PlaybackFragmentSubcomponent.class)
public abstract class PlaybackFragmentModule_ContributePlaybackFragment$app_release {
  private PlaybackFragmentModule_ContributePlaybackFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(PlaybackFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PlaybackFragmentSubcomponent.Factory builder);

  @FragmentScoped
  @Subcomponent
  public interface PlaybackFragmentSubcomponent extends AndroidInjector<PlaybackFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlaybackFragment> {}
  }
}
