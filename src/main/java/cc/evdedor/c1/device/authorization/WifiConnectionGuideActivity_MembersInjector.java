/*
 * Dagger members injector for WifiConnectionGuideActivity: injectMembers takes a
 * ViewModelProvider.Factory from the provider and writes it straight into the activity's
 * viewModelFactory field. Because the static helper assigns that field directly, the field must
 * stay non-private and visible from this package.
 */
package cc.evdedor.c1.device.authorization;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiConnectionGuideActivity_MembersInjector implements MembersInjector<WifiConnectionGuideActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public WifiConnectionGuideActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WifiConnectionGuideActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new WifiConnectionGuideActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WifiConnectionGuideActivity instance) {
    // A factory is fetched for each injected instance; whether activities share one depends on the
    // provider's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WifiConnectionGuideActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
