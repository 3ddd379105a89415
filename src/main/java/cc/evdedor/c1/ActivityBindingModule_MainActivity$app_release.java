/*
 * Dagger module that declares an activity-scoped injector subcomponent for MainActivity and enters
 * its factory into the class-keyed injector map. dagger.android looks up that map when the
 * activity asks to be injected.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.di.ActivityScoped;
import cc.evdedor.c1.ui.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.class)
public abstract class ActivityBindingModule_MainActivity$app_release {
    /**
     * Private constructor: Dagger reads the module only for its annotations and never instantiates
     * it.
     */
    private ActivityBindingModule_MainActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);
}
