/*
 * Makes NewDeviceAlbumActivity injectable through dagger.android. Its subcomponent lists no
 * modules and relies on inherited bindings. The map binding below registers the subcomponent's
 * factory under NewDeviceAlbumActivity.class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.server.business.ui.NewDeviceAlbumActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_NewDeviceAlbumActivity$app_release.NewDeviceAlbumActivitySubcomponent.class)
public abstract class ActivityBindingModule_NewDeviceAlbumActivity$app_release {
    private ActivityBindingModule_NewDeviceAlbumActivity$app_release() {
    }

    /**
     * With no modules here, any type the activity injects has to be provided by the parent
     * component.
     */
    @ActivityScoped
    @Subcomponent
    public interface NewDeviceAlbumActivitySubcomponent extends AndroidInjector<NewDeviceAlbumActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NewDeviceAlbumActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(NewDeviceAlbumActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NewDeviceAlbumActivitySubcomponent.Factory builder);
}
