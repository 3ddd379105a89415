/*
 * Creates DownloadsRepository instances for Dagger from an AppDatabase provider. get pulls a
 * database from the provider on each call, and newInstance builds the repository directly when a
 * database is already at hand.
 */
package cc.evdedor.c1.device.album;

import cc.evdedor.c1.data.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadsRepository_Factory implements Factory<DownloadsRepository> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DownloadsRepository_Factory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DownloadsRepository get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static DownloadsRepository_Factory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DownloadsRepository_Factory(appDatabaseProvider);
  }

  public static DownloadsRepository newInstance(AppDatabase appDatabase) {
    return new DownloadsRepository(appDatabase);
  }
}
