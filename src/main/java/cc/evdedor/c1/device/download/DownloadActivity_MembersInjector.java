/*
 * Sets two fields of a DownloadActivity from providers. injectMembers first sets the Android
 * injector through the base activity's injector helper, then sets viewModelFactory. Each provider
 * is asked once per injectMembers call, so the providers' own scoping decides whether instances
 * are shared. The static injectViewModelFactory lets a caller set that one field without building
 * an injector.
 */
package cc.evdedor.c1.device.download;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class DownloadActivity_MembersInjector implements MembersInjector<DownloadActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DownloadActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DownloadActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new DownloadActivity_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DownloadActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DownloadActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Writes the field directly from this class, so viewModelFactory must be accessible within
    // this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
