/*
 * Dagger module that declares an activity-scoped subcomponent for UfcwRingtoneActivity, installs
 * UfcwRingtoneActivityModule in it, and enters the subcomponent's factory into the class-keyed
 * injector map.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.UfcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.UfcwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_UfcwRingtoneActivity$app_release.UfcwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_UfcwRingtoneActivity$app_release {
    /**
     * Never instantiated; Dagger reads only the annotations.
     */
    private ActivityBindingModule_UfcwRingtoneActivity$app_release() {
    }

    /**
     * Bindings from UfcwRingtoneActivityModule are visible only inside this subcomponent, while
     * this activity is being injected.
     */
    @ActivityScoped
    @Subcomponent(modules = UfcwRingtoneActivityModule.class)
    public interface UfcwRingtoneActivitySubcomponent extends AndroidInjector<UfcwRingtoneActivity> {
        /**
         * Dagger implements this factory; create takes the activity instance and returns the
         * subcomponent that injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<UfcwRingtoneActivity> {
        }
    }

    /**
     * The ClassKey must match the factory's activity type, or the wrong injector would be used.
     */
    @Binds
    @IntoMap
    @ClassKey(UfcwRingtoneActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UfcwRingtoneActivitySubcomponent.Factory builder);
}
