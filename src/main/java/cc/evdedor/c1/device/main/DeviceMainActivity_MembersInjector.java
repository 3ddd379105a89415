/*
 * Fills three fields of a DeviceMainActivity: the base activity's dispatching injector,
 * viewModelFactory and the activity's own androidInjector. The base-class field is set first, then
 * the subclass fields. One provider feeds both injector fields but is called twice, so the two
 * fields hold the same object only if that provider returns a shared instance.
 */
package cc.evdedor.c1.device.main;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeviceMainActivity_MembersInjector implements MembersInjector<DeviceMainActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DeviceMainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DeviceMainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new DeviceMainActivity_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DeviceMainActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // A second get() on the same provider; it matches the base-class injector only when the
    // provider hands back one instance.
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  public static void injectViewModelFactory(DeviceMainActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(DeviceMainActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
