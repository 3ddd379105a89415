/*
 * Creates a DeviceMainViewModel from a downloads repository and a devices repository. get() takes
 * one instance from each provider per call and passes them in constructor order, downloads first.
 * create only stores the providers, while newInstance skips them for callers that already hold
 * both repositories.
 */
package cc.evdedor.c1.device.main;

import cc.evdedor.c1.device.album.DownloadsRepository;
import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceMainViewModel_Factory implements Factory<DeviceMainViewModel> {
  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public DeviceMainViewModel_Factory(Provider<DownloadsRepository> downloadsRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public DeviceMainViewModel get() {
    // Every call makes a new view model; the repositories are shared across view models only when
    // their providers return the same instance.
    return newInstance(downloadsRepositoryProvider.get(), devicesRepositoryProvider.get());
  }

  public static DeviceMainViewModel_Factory create(
      Provider<DownloadsRepository> downloadsRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new DeviceMainViewModel_Factory(downloadsRepositoryProvider, devicesRepositoryProvider);
  }

  public static DeviceMainViewModel newInstance(DownloadsRepository downloadsRepository,
      DevicesRepository devicesRepository) {
    return new DeviceMainViewModel(downloadsRepository, devicesRepository);
  }
}
