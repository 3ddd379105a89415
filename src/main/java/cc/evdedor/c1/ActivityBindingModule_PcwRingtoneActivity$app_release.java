/*
 * Sets up injection for PcwRingtoneActivity. An activity-scoped subcomponent using
 * PcwRingtoneActivityModule injects the activity. The map entry below registers the subcomponent's
 * factory under PcwRingtoneActivity.class for lookup by dagger.android.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.PcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.PcwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_PcwRingtoneActivity$app_release.PcwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_PcwRingtoneActivity$app_release {
    private ActivityBindingModule_PcwRingtoneActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = PcwRingtoneActivityModule.class)
    public interface PcwRingtoneActivitySubcomponent extends AndroidInjector<PcwRingtoneActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PcwRingtoneActivity> {
        }
    }

    /**
     * The map value is the factory, not the subcomponent, so a fresh subcomponent is created
     * through it each time the activity is injected.
     */
    @Binds
    @IntoMap
    @ClassKey(PcwRingtoneActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PcwRingtoneActivitySubcomponent.Factory builder);
}
