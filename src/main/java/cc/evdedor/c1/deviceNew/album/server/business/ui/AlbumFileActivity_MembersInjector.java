/*
 * Supplies an AlbumFileActivity with its DispatchingAndroidInjector. The provider is stored at
 * construction, either directly or through create, and is queried on each injectMembers call. That
 * call hands the result to DeviceBaseActivity_MembersInjector, so the activity receives the same
 * field injection as its base class.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AlbumFileActivity_MembersInjector implements MembersInjector<AlbumFileActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AlbumFileActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<AlbumFileActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AlbumFileActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AlbumFileActivity instance) {
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
