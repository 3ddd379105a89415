/*
 * Sets up a HawHcwHdwRingtoneActivity after construction by writing dependencies into its fields.
 * injectMembers delegates the inherited DispatchingAndroidInjector field to the DeviceBaseActivity
 * injector. It then assigns viewModelFactory and androidInjector directly. The injector provider
 * is consulted twice, for the inherited field and for the activity's own field.
 */
package cc.evdedor.c1.device.adas.settings;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class HawHcwHdwRingtoneActivity_MembersInjector implements MembersInjector<HawHcwHdwRingtoneActivity> {
  /**
   * Serves two fields: the inherited dispatching injector and this activity's androidInjector.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public HawHcwHdwRingtoneActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<HawHcwHdwRingtoneActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new HawHcwHdwRingtoneActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HawHcwHdwRingtoneActivity instance) {
    // Inherited fields come first, then the activity's own. Because the provider is called
    // separately for each field, the two injector fields get the same object only if the provider
    // returns one.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(HawHcwHdwRingtoneActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Writes the field as given, with no null check. Direct assignment from this class requires
    // that viewModelFactory is not private.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(HawHcwHdwRingtoneActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
