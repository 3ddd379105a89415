/*
 * Builds a DownloadsViewModel around a DownloadsRepository. get() asks the provider for a
 * repository on every call and returns a new view model each time. create only wraps the provider,
 * while newInstance takes a repository the caller already holds.
 */
package cc.evdedor.c1.device.download;

import cc.evdedor.c1.device.album.DownloadsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadsViewModel_Factory implements Factory<DownloadsViewModel> {
  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  public DownloadsViewModel_Factory(
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
  }

  @Override
  public DownloadsViewModel get() {
    return newInstance(downloadsRepositoryProvider.get());
  }

  public static DownloadsViewModel_Factory create(
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    return new DownloadsViewModel_Factory(downloadsRepositoryProvider);
  }

  public static DownloadsViewModel newInstance(DownloadsRepository downloadsRepository) {
    return new DownloadsViewModel(downloadsRepository);
  }
}
