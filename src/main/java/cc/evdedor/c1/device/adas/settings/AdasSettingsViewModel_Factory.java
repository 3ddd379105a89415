/*
 * Hands out AdasSettingsViewModel for Dagger. The factory is one shared object, created when
 * create() is first called, while get() builds a new view model each time.
 */
package cc.evdedor.c1.device.adas.settings;

import dagger.internal.Factory;

public final class AdasSettingsViewModel_Factory implements Factory<AdasSettingsViewModel> {
  @Override
  public AdasSettingsViewModel get() {
    return newInstance();
  }

  public static AdasSettingsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdasSettingsViewModel newInstance() {
    return new AdasSettingsViewModel();
  }

  private static final class InstanceHolder {
    private static final AdasSettingsViewModel_Factory INSTANCE = new AdasSettingsViewModel_Factory();
  }
}
