/*
 * Builds DeviceAlbumViewModel instances for Dagger from a downloads repository and a devices
 * repository. get asks both providers for an instance on each call and passes them to newInstance.
 * newInstance is also the static path for callers that already hold both repositories, and create
 * only wraps the providers.
 */
package cc.evdedor.c1.device.album;

import cc.evdedor.c1.device.data.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceAlbumViewModel_Factory implements Factory<DeviceAlbumViewModel> {
  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public DeviceAlbumViewModel_Factory(Provider<DownloadsRepository> downloadsRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public DeviceAlbumViewModel get() {
    // Arguments keep the constructor's order, with downloads first and devices second.
    return newInstance(downloadsRepositoryProvider.get(), devicesRepositoryProvider.get());
  }

  public static DeviceAlbumViewModel_Factory create(
      Provider<DownloadsRepository> downloadsRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new DeviceAlbumViewModel_Factory(downloadsRepositoryProvider, devicesRepositoryProvider);
  }

  public static DeviceAlbumViewModel newInstance(DownloadsRepository downloadsRepository,
      DevicesRepository devicesRepository) {
    return new DeviceAlbumViewModel(downloadsRepository, devicesRepository);
  }
}
