/*
 * Lets dagger.android inject EcwRingtoneActivity. A subcomponent built from
 * EcwRingtoneActivityModule does the injection, and its factory is placed in the map of injector
 * factories keyed by the activity class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.EcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.EcwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_EcwRingtoneActivity$app_release.EcwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_EcwRingtoneActivity$app_release {
  private ActivityBindingModule_EcwRingtoneActivity$app_release() {}

  /**
   * This is declared before the subcomponent it refers to, but member order inside a module has no
   * effect on the resulting graph.
   */
  @Binds
  @IntoMap
  @ClassKey(EcwRingtoneActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EcwRingtoneActivitySubcomponent.Factory builder);

  @ActivityScoped
  @Subcomponent(
      modules = {EcwRingtoneActivityModule.class}
  )
  public interface EcwRingtoneActivitySubcomponent extends AndroidInjector<EcwRingtoneActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EcwRingtoneActivity> {}
  }
}
