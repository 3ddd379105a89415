/*
 * View contract for the image screen, receiving an SD card status string.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.IView;

public interface IDeviceImageView extends IView {
    void sdcardStatusUi(String sdcardStatus);
}
