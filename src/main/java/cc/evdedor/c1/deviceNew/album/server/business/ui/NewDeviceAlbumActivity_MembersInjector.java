/*
 * Supplies a NewDeviceAlbumActivity with its dispatching Android injector. create wraps a
 * provider, and each injectMembers call asks that provider for an injector. It then passes that
 * injector, together with the activity, to the DeviceBaseActivity member injector, which handles
 * the base-class part of the injection.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class NewDeviceAlbumActivity_MembersInjector implements MembersInjector<NewDeviceAlbumActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public NewDeviceAlbumActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<NewDeviceAlbumActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new NewDeviceAlbumActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(NewDeviceAlbumActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(
        instance, dispatchingAndroidInjectorProvider.get());
  }
}
