/*
 * Root, singleton-scoped component of the app's dependency graph. It is built from
 * AndroidSupportInjectionModule and one binding module for each injectable activity listed. It
 * injects App itself: injecting App hands over the dispatching injector that activities later use
 * to find their own injectors.
 */
package cc.evdedor.c1;

import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

/**
 * The application graph. Dagger's processor does not run in this build: DaggerAppComponent is
 * written by hand from these modules.
 */
@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        ActivityBindingModule_MainActivity$app_release.class,
        ActivityBindingModule_WifiConnectionGuideActivity$app_release.class,
        ActivityBindingModule_EcwRingtoneActivity$app_release.class,
        ActivityBindingModule_FcwRingtoneActivity$app_release.class,
        ActivityBindingModule_HawHcwHdwRingtoneActivity$app_release.class,
        ActivityBindingModule_LdwRingtoneActivity$app_release.class,
        ActivityBindingModule_PcwRingtoneActivity$app_release.class,
        ActivityBindingModule_SagRingtoneActivity$app_release.class,
        ActivityBindingModule_UfcwRingtoneActivity$app_release.class
})
public interface AppComponent extends AndroidInjector<App> {

    // The builder receives the App as its seed instance before build, which is how the graph
    // reaches the application context.
    @Component.Builder
    abstract class Builder extends AndroidInjector.Builder<App> {
    }
}
