/*
 * Gives DeviceMainActivity its own activity-scoped subcomponent, built from three modules. It
 * registers that subcomponent's factory in the map of injector factories under
 * DeviceMainActivity.class, so dagger.android can inject the activity from its class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.main.DeviceActivityModule;
import cc.evdedor.c1.device.main.DeviceMainActivity;
import cc.evdedor.c1.device.main.PlaybackFragmentModule;
import cc.evdedor.c1.device.main.RealTimeFragmentModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_DeviceMainActivity$app_release.DeviceMainActivitySubcomponent.class)
public abstract class ActivityBindingModule_DeviceMainActivity$app_release {
    private ActivityBindingModule_DeviceMainActivity$app_release() {
    }

    /**
     * The three modules merge into one graph, so a type bound in more than one of them is a
     * duplicate-binding error. ActivityScoped bindings from them exist once per subcomponent, that
     * is once per injected activity instance.
     */
    @ActivityScoped
    @Subcomponent(
        modules = {DeviceActivityModule.class, RealTimeFragmentModule.class, PlaybackFragmentModule.class}
    )
    public interface DeviceMainActivitySubcomponent extends AndroidInjector<DeviceMainActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DeviceMainActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(DeviceMainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceMainActivitySubcomponent.Factory builder);
}
