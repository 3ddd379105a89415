/*
 * Hooks AlbumVideoActivity into dagger.android. A module-less, activity-scoped subcomponent
 * injects the activity using only inherited bindings. The map binding below files its factory
 * under AlbumVideoActivity.class, which is the key used for lookup.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.AlbumVideoActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AlbumVideoActivity$app_release.AlbumVideoActivitySubcomponent.class)
public abstract class ActivityBindingModule_AlbumVideoActivity$app_release {
    private ActivityBindingModule_AlbumVideoActivity$app_release() {
    }

    /**
     * Without its own modules, this subcomponent resolves the activity's injected fields purely
     * from bindings the parent component exposes.
     */
    @ActivityScoped
    @Subcomponent
    public interface AlbumVideoActivitySubcomponent extends AndroidInjector<AlbumVideoActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AlbumVideoActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(AlbumVideoActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlbumVideoActivitySubcomponent.Factory builder);
}
