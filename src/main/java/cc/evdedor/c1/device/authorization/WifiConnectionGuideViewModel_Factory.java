/*
 * Dagger factory with no dependencies: create() hands out one shared factory built lazily by the
 * holder class, while get() and newInstance() build a new ViewModel on every call.
 */
package cc.evdedor.c1.device.authorization;

import dagger.internal.Factory;

public final class WifiConnectionGuideViewModel_Factory implements Factory<WifiConnectionGuideViewModel> {
  @Override
  public WifiConnectionGuideViewModel get() {
    return newInstance();
  }

  public static WifiConnectionGuideViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WifiConnectionGuideViewModel newInstance() {
    return new WifiConnectionGuideViewModel();
  }

  private static final class InstanceHolder {
    private static final WifiConnectionGuideViewModel_Factory INSTANCE = new WifiConnectionGuideViewModel_Factory();
  }
}
