/*
 * Registers injection for DownloadActivity. The subcomponent takes its activity-level bindings
 * from DownloadsActivityModule. Its factory is bound into the injector-factory map under
 * DownloadActivity.class, the key dagger.android uses to pick it.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.download.DownloadActivity;
import cc.evdedor.c1.device.download.DownloadsActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_DownloadActivity$app_release.DownloadActivitySubcomponent.class)
public abstract class ActivityBindingModule_DownloadActivity$app_release {
    private ActivityBindingModule_DownloadActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = DownloadsActivityModule.class)
    public interface DownloadActivitySubcomponent extends AndroidInjector<DownloadActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DownloadActivity> {
        }
    }

    /**
     * The parameter type tells Dagger which factory to bind. The module is abstract with a private
     * constructor, so no instance of it is ever created.
     */
    @Binds
    @IntoMap
    @ClassKey(DownloadActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DownloadActivitySubcomponent.Factory builder);
}
