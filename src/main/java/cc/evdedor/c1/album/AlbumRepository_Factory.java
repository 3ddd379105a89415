/*
 * Builds AlbumRepository objects for Dagger. Each get() takes an AppDatabase from the held
 * provider and passes it to the AlbumRepository constructor. Nothing is cached here, so any reuse
 * of instances depends on how this factory is wrapped.
 */
package cc.evdedor.c1.album;

import cc.evdedor.c1.data.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumRepository_Factory implements Factory<AlbumRepository> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AlbumRepository_Factory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AlbumRepository get() {
    return new AlbumRepository(appDatabaseProvider.get());
  }

  public static AlbumRepository_Factory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AlbumRepository_Factory(appDatabaseProvider);
  }

  public static AlbumRepository newInstance(AppDatabase appDatabase) {
    return new AlbumRepository(appDatabase);
  }
}
