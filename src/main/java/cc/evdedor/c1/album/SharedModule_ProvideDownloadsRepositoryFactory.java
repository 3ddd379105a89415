/*
 * Supplies DownloadsRepository by calling the SharedModule provide method. It feeds that method an
 * AppDatabase taken from the held provider and checks the result for null before returning it.
 */
package cc.evdedor.c1.album;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.album.DownloadsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDownloadsRepositoryFactory
    implements Factory<DownloadsRepository> {
  private final SharedModule module;

  /**
   * This provider is read only inside get() and never at construction, so creating the factory
   * does not obtain an AppDatabase.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public SharedModule_ProvideDownloadsRepositoryFactory(
      SharedModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DownloadsRepository get() {
    return provideDownloadsRepository(module, appDatabaseProvider.get());
  }

  public static SharedModule_ProvideDownloadsRepositoryFactory create(
      SharedModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new SharedModule_ProvideDownloadsRepositoryFactory(module, appDatabaseProvider);
  }

  public static DownloadsRepository provideDownloadsRepository(
      SharedModule instance, AppDatabase appDatabase) {
    // A null from provideDownloadsRepository becomes a NullPointerException carrying this message
    // instead of being returned.
    return Preconditions.checkNotNull(
        instance.provideDownloadsRepository(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
