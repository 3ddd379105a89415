/*
 * Wires AlbumImageActivity into dagger.android. An activity-scoped subcomponent with no modules of
 * its own injects the activity from the parent's bindings. The map entry below registers its
 * factory under AlbumImageActivity.class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.AlbumImageActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AlbumImageActivity$app_release.AlbumImageActivitySubcomponent.class)
public abstract class ActivityBindingModule_AlbumImageActivity$app_release {
    private ActivityBindingModule_AlbumImageActivity$app_release() {
    }

    /**
     * Because no modules are listed, every dependency of the activity must come from the parent
     * component's graph.
     */
    @ActivityScoped
    @Subcomponent
    public interface AlbumImageActivitySubcomponent extends AndroidInjector<AlbumImageActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AlbumImageActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(AlbumImageActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlbumImageActivitySubcomponent.Factory builder);
}
