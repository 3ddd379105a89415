/*
 * Lets dagger.android inject AlbumFileActivity. The subcomponent declares no modules, so it
 * supplies only bindings it inherits from its parent component. Its factory is put into the map of
 * injector factories under the activity's class.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileActivity;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AlbumFileActivity$app_release.AlbumFileActivitySubcomponent.class)
public abstract class ActivityBindingModule_AlbumFileActivity$app_release {
    private ActivityBindingModule_AlbumFileActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent
    public interface AlbumFileActivitySubcomponent extends AndroidInjector<AlbumFileActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AlbumFileActivity> {
        }
    }

    /**
     * The key must name the activity class itself, because dagger.android looks up the factory by
     * the injected object's class.
     */
    @Binds
    @IntoMap
    @ClassKey(AlbumFileActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlbumFileActivitySubcomponent.Factory builder);
}
