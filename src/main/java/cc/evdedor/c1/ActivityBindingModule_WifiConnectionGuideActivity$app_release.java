/*
 * Dagger module that declares an activity-scoped subcomponent for WifiConnectionGuideActivity and
 * enters its factory into the class-keyed injector map. The subcomponent installs two modules, so
 * both sets of bindings are available while this activity is injected.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;
import cc.evdedor.c1.device.download.ViewModelModule;
import cc.evdedor.c1.device.download.WifiConnectionGuideActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent.class)
public abstract class ActivityBindingModule_WifiConnectionGuideActivity$app_release {
    /**
     * Never instantiated; Dagger reads only the annotations.
     */
    private ActivityBindingModule_WifiConnectionGuideActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = {WifiConnectionGuideActivityModule.class, ViewModelModule.class})
    public interface WifiConnectionGuideActivitySubcomponent extends AndroidInjector<WifiConnectionGuideActivity> {
        // create takes the activity instance; dagger.android calls it when the activity requests
        // injection.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WifiConnectionGuideActivity> {
        }
    }

    /**
     * The ClassKey must name the same activity as the factory, because dagger.android looks the
     * factory up by the activity's class.
     */
    @Binds
    @IntoMap
    @ClassKey(WifiConnectionGuideActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WifiConnectionGuideActivitySubcomponent.Factory builder);
}
