package cc.evdedor.c1.deviceNew.common;

import android.content.Context;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;

/**
 * The connected device and its last reported state, kept from the device events.
 */
public class DeviceManager implements IDeviceEventListener {
    private static DeviceManager instance;

    private IDeviceEventReceiver receiver;
    private volatile DeviceEntity currentDevice;
    private volatile String sdcardStatus;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }

    public synchronized void registerDeviceEventListener(Context context) {
        if (receiver != null) return;
        receiver = DeviceEventHandlerFactory.eventReceiver(context);
        receiver.registerEventReceiver(this);
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    public String getCurrentDeviceId() {
        DeviceEntity device = currentDevice;
        return device == null ? null : device.deviceID;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    @Override
    public void onDeviceConnectedEvent(DeviceConnectedEvent event) {
        currentDevice = event.deviceEntity;
    }

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {
        sdcardStatus = event.sdcardStatus;
    }

    @Override
    public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {
    }

    @Override
    public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {
    }

    @Override
    public void onGpsStatusEvent(GpsStatusEvent event) {
    }

    @Override
    public void onScreenStatusEvent(ScreenStatusEvent event) {
    }

    @Override
    public void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event) {
    }

    @Override
    public void onCalibrationStatusEvent(CalibrationStatusEvent event) {
    }

    @Override
    public void onAutoCalibratingEvent(AutoCalibratingEvent event) {
    }
}
