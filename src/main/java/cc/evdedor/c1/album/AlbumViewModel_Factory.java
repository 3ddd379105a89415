/*
 * Builds AlbumViewModel objects for Dagger from two providers, one for AlbumRepository and one for
 * DownloadsRepository. Each get() asks both providers for a value and passes the results to the
 * constructor.
 */
package cc.evdedor.c1.album;

import cc.evdedor.c1.device.album.DownloadsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumViewModel_Factory implements Factory<AlbumViewModel> {
  private final Provider<AlbumRepository> repositoryProvider;

  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  public AlbumViewModel_Factory(
      Provider<AlbumRepository> repositoryProvider,
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
  }

  @Override
  public AlbumViewModel get() {
    // The repository goes first and the downloads repository second, matching the AlbumViewModel
    // constructor. No value is kept between calls.
    return new AlbumViewModel(repositoryProvider.get(), downloadsRepositoryProvider.get());
  }

  public static AlbumViewModel_Factory create(
      Provider<AlbumRepository> repositoryProvider,
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    return new AlbumViewModel_Factory(repositoryProvider, downloadsRepositoryProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model directly, without any
   * provider.
   */
  public static AlbumViewModel newInstance(
      AlbumRepository repository, DownloadsRepository downloadsRepository) {
    return new AlbumViewModel(repository, downloadsRepository);
  }
}
