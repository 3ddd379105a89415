/*
 * Supplies AlbumRepository by calling the SharedModule provide method instead of a constructor.
 * get() takes an AppDatabase from the provider and hands it, with the module instance, to the
 * static helper, which rejects a null result.
 */
package cc.evdedor.c1.album;

import cc.evdedor.c1.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAlbumRepositoryFactory
    implements Factory<AlbumRepository> {
  private final SharedModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public SharedModule_ProvideAlbumRepositoryFactory(
      SharedModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AlbumRepository get() {
    // An AppDatabase is requested on every call. Whether it is the same object each time depends
    // on the provider passed in.
    return provideAlbumRepository(module, appDatabaseProvider.get());
  }

  public static SharedModule_ProvideAlbumRepositoryFactory create(
      SharedModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new SharedModule_ProvideAlbumRepositoryFactory(module, appDatabaseProvider);
  }

  public static AlbumRepository provideAlbumRepository(
      SharedModule instance, AppDatabase appDatabase) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(
        instance.provideAlbumRepository(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
