/*
 * Sets up injection for LdwRingtoneActivity. An activity-scoped subcomponent using
 * LdwRingtoneActivityModule injects the activity. The map entry below registers the subcomponent's
 * factory under LdwRingtoneActivity.class for lookup by dagger.android.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.LdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.LdwRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_LdwRingtoneActivity$app_release.LdwRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_LdwRingtoneActivity$app_release {
    private ActivityBindingModule_LdwRingtoneActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = LdwRingtoneActivityModule.class)
    public interface LdwRingtoneActivitySubcomponent extends AndroidInjector<LdwRingtoneActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LdwRingtoneActivity> {
        }
    }

    /**
     * If this key did not match the activity's class, injecting the activity would find no factory
     * and fail at runtime.
     */
    @Binds
    @IntoMap
    @ClassKey(LdwRingtoneActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LdwRingtoneActivitySubcomponent.Factory builder);
}
