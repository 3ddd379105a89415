/*
 * View contract for the video screen, receiving an SD card status string.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.IView;

public interface IDeviceVideoView extends IView {
    void sdcardStatusUi(String sdcardStatus);
}
