/*
 * Connection view contract that can prompt that a device's SD card needs formatting.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.IView;

public interface IConnAuthUi extends IView {
    void showSdcardNeedFormatUi(String uid);
}
