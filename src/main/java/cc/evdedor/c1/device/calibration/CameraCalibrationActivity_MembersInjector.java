/*
 * Fills the injectable fields of CameraCalibrationActivity using a DispatchingAndroidInjector
 * provider and a ViewModelProvider.Factory provider. injectMembers first passes the injector to
 * the base activity's setter, then sets the view-model factory and this activity's injector field.
 * The static setters assign fields directly, so those fields must be visible from this package.
 * Providers are only stored until injectMembers runs.
 */
package cc.evdedor.c1.device.calibration;

import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.ui.DeviceBaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class CameraCalibrationActivity_MembersInjector implements MembersInjector<CameraCalibrationActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CameraCalibrationActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndDispatchingAndroidInjectorProvider = androidInjectorAndDispatchingAndroidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CameraCalibrationActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CameraCalibrationActivity_MembersInjector(androidInjectorAndDispatchingAndroidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CameraCalibrationActivity instance) {
    // The base class's field is set before this class's fields, through the base activity's own
    // injector.
    DeviceBaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // This is a second get on the same provider; whether it returns the same object as the first
    // call depends on the provider's scoping.
    injectAndroidInjector(instance, androidInjectorAndDispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(CameraCalibrationActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(CameraCalibrationActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
