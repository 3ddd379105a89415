package cc.evdedor.c1.device.calibration;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates CalibrationViewModel instances for Dagger from a DevicesRepository provider. get fetches
 * the repository on each call, and newInstance builds the view model directly from one already in
 * hand.
 */
public final class CalibrationViewModel_Factory implements Factory<CalibrationViewModel> {
  private final Provider<DevicesRepository> repositoryProvider;

  public CalibrationViewModel_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CalibrationViewModel get() {
    // Resolution is deferred to each get call.
    return newInstance(repositoryProvider.get());
  }

  public static CalibrationViewModel_Factory create(
      Provider<DevicesRepository> repositoryProvider) {
    return new CalibrationViewModel_Factory(repositoryProvider);
  }

  public static CalibrationViewModel newInstance(DevicesRepository repository) {
    return new CalibrationViewModel(repository);
  }
}
