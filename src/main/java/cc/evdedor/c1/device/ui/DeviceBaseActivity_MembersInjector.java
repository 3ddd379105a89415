/*
 * Dagger member injector for DeviceBaseActivity. It holds a provider and, on each injectMembers
 * call, takes one DispatchingAndroidInjector from it and writes it into the screen's field.
 */
package cc.evdedor.c1.device.ui;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeviceBaseActivity_MembersInjector implements MembersInjector<DeviceBaseActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public DeviceBaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<DeviceBaseActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new DeviceBaseActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(DeviceBaseActivity instance) {
    // The provider is asked once per injected screen, so whether screens share one instance
    // depends on the provider.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(DeviceBaseActivity instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    // Works because the field is package-private and this class shares its package.
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
