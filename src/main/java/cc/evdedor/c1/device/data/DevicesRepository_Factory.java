/*
 * Dagger factory for the repository: one shared factory from the lazy holder, and a new
 * DevicesRepository each time get() or newInstance() runs; the @Singleton scope is applied by the
 * component, not here.
 */
package cc.evdedor.c1.device.data;

import dagger.internal.Factory;

public final class DevicesRepository_Factory implements Factory<DevicesRepository> {
  @Override
  public DevicesRepository get() {
    return newInstance();
  }

  public static DevicesRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DevicesRepository newInstance() {
    return new DevicesRepository();
  }

  private static final class InstanceHolder {
    private static final DevicesRepository_Factory INSTANCE = new DevicesRepository_Factory();
  }
}
