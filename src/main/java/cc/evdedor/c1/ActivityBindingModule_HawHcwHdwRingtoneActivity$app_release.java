/*
 * Registers injection for HawHcwHdwRingtoneActivity. The subcomponent draws its bindings from
 * HawHcwHdwRingtoneActivityModule. The map binding stores its factory under the activity's class,
 * so dagger.android can create the subcomponent and inject the activity.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.HawHcwHdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.HawHcwHdwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_HawHcwHdwRingtoneActivity$app_release.HawHcwHdwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_HawHcwHdwRingtoneActivity$app_release {
    private ActivityBindingModule_HawHcwHdwRingtoneActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = HawHcwHdwRingtoneActivityModule.class)
    public interface HawHcwHdwRingtoneActivitySubcomponent extends AndroidInjector<HawHcwHdwRingtoneActivity> {
        /**
         * The factory's create method takes the activity instance and returns the subcomponent
         * that injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<HawHcwHdwRingtoneActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(HawHcwHdwRingtoneActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(HawHcwHdwRingtoneActivitySubcomponent.Factory builder);
}
