/*
 * Registers RealTimeFragment with dagger-android. The bound method puts the subcomponent's factory
 * into the injector-factory map under the RealTimeFragment class key. A DispatchingAndroidInjector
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

@dagger.Module(subcomponents = RealTimeFragmentModule_ContributeRealTimeFragment$app_release.RealTimeFragmentSubcomponent.class)
public abstract class RealTimeFragmentModule_ContributeRealTimeFragment$app_release {
  private RealTimeFragmentModule_ContributeRealTimeFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(RealTimeFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RealTimeFragmentSubcomponent.Factory builder);

  @FragmentScoped
  @Subcomponent
  public interface RealTimeFragmentSubcomponent extends AndroidInjector<RealTimeFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RealTimeFragment> {}
  }
}
