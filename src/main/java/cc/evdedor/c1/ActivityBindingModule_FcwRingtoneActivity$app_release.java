/*
 * Lets dagger.android inject FcwRingtoneActivity. A subcomponent built from
 * FcwRingtoneActivityModule performs the injection, and its factory is stored in the
 * injector-factory map under FcwRingtoneActivity.class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.FcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.FcwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_FcwRingtoneActivity$app_release.FcwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_FcwRingtoneActivity$app_release {
  private ActivityBindingModule_FcwRingtoneActivity$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(FcwRingtoneActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FcwRingtoneActivitySubcomponent.Factory builder);

  /**
   * Its scope ties ActivityScoped bindings from FcwRingtoneActivityModule to one subcomponent,
   * which is created anew for each activity instance injected.
   */
  @ActivityScoped
  @Subcomponent(
      modules = {FcwRingtoneActivityModule.class}
  )
  public interface FcwRingtoneActivitySubcomponent extends AndroidInjector<FcwRingtoneActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FcwRingtoneActivity> {}
  }
}
