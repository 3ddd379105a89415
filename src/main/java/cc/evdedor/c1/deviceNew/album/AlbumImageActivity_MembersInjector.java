/*
 * Fills the injected members of AlbumImageActivity. Each injectMembers call takes a value from the
 * stored provider and passes it, with the activity, to the base activity's injector. The only
 * member set is the dispatching injector declared on DeviceBaseActivity.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AlbumImageActivity_MembersInjector implements MembersInjector<AlbumImageActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AlbumImageActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<AlbumImageActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new AlbumImageActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AlbumImageActivity instance) {
    // The provider is asked on every call, so each injected activity gets whatever it supplies at
    // that moment.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }
}
