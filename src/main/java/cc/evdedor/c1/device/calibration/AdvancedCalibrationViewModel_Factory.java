package cc.evdedor.c1.device.calibration;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates AdvancedCalibrationViewModel instances for Dagger from a DevicesRepository provider. get
 * fetches a repository on each call and passes it to newInstance, which also serves callers that
 * already hold a repository.
 */
public final class AdvancedCalibrationViewModel_Factory implements Factory<AdvancedCalibrationViewModel> {
  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public AdvancedCalibrationViewModel_Factory(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public AdvancedCalibrationViewModel get() {
    // Dependencies are resolved at each get call rather than at construction.
    return newInstance(devicesRepositoryProvider.get());
  }

  public static AdvancedCalibrationViewModel_Factory create(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new AdvancedCalibrationViewModel_Factory(devicesRepositoryProvider);
  }

  public static AdvancedCalibrationViewModel newInstance(DevicesRepository devicesRepository) {
    return new AdvancedCalibrationViewModel(devicesRepository);
  }
}
