/*
 * Callbacks for the screen that lists devices: show the given devices or an empty state, enter or
 * leave delete mode, and reflect check changes.
 */
package cc.evdedor.c1.deviceNew.display;

import java.util.List;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.device.data.DeviceEntity;

public interface IDeviceDisplayView extends IView {
    void showDeviceUi(List<DeviceEntity> deviceEntityList);

    void showNoDeviceUi();

    void showDeleteUi();

    void dismissDeleteUi();

    void allCheckedUi(boolean checked);

    void itemCheckedChangeUi();
}
