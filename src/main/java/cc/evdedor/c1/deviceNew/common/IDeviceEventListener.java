/*
 * Callbacks for device state changes, nine in all with one per event type; a listener is handed to
 * IDeviceEventReceiver.registerEventReceiver. Most event objects carry no fields, so the method
 * that gets called is itself the news. The screen, SD card and connection events carry a boolean,
 * a string and a DeviceEntity respectively.
 */
package cc.evdedor.c1.deviceNew.common;

import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;

public interface IDeviceEventListener {
    void onRecordVideoStatusEvent(RecordVideoStatusEvent event);

    void onRecordAudioStatusEvent(RecordAudioStatusEvent event);

    void onSdcardStatusEvent(SdcardStatusEvent event);

    void onGpsStatusEvent(GpsStatusEvent event);

    void onScreenStatusEvent(ScreenStatusEvent event);

    void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event);

    void onCalibrationStatusEvent(CalibrationStatusEvent event);

    void onAutoCalibratingEvent(AutoCalibratingEvent event);

    void onDeviceConnectedEvent(DeviceConnectedEvent event);
}
