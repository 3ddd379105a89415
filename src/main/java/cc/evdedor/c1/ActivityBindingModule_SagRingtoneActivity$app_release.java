/*
 * Sets up injection for SagRingtoneActivity. An activity-scoped subcomponent using
 * SagRingtoneActivityModule injects the activity. The map entry below registers the subcomponent's
 * factory under SagRingtoneActivity.class for lookup by dagger.android.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.adas.settings.SagRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.SagRingtoneActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_SagRingtoneActivity$app_release.SagRingtoneActivitySubcomponent.class)
public abstract class ActivityBindingModule_SagRingtoneActivity$app_release {
    private ActivityBindingModule_SagRingtoneActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = SagRingtoneActivityModule.class)
    public interface SagRingtoneActivitySubcomponent extends AndroidInjector<SagRingtoneActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SagRingtoneActivity> {
        }
    }

    /**
     * The map value is the factory, not the subcomponent, so a fresh subcomponent is created
     * through it each time the activity is injected.
     */
    @Binds
    @IntoMap
    @ClassKey(SagRingtoneActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SagRingtoneActivitySubcomponent.Factory builder);
}
