/*
 * A process-wide singleton that listens both to the camera's web socket messages and to device
 * events. Each web socket message is parsed by its type field, the matching state field is stored
 * where one exists, and a device event is broadcast. The manager hears some of those events back
 * (connection, SD card) and stores their values. Getters give any screen the last known values,
 * and the volatile fields let those values be read from other threads.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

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
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.StatusMessage;

/**
 * The connected device and its last reported state, kept from the device events.
 */
public class DeviceManager implements IDeviceEventListener, IWebSocketEventListener {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DeviceManager instance;

    /**
     * The application context from registerDeviceEventListener; the events built from web socket
     * messages are sent through it.
     */
    private Context context;
    private IDeviceEventReceiver receiver;
    private IWebSocketEventReceiver webSocketReceiver;
    /**
     * Set in notifyDeviceConnected and set again when the connected event comes back through the
     * receiver.
     */
    private volatile DeviceEntity currentDevice;
    /**
     * Null until the first SD card event. It becomes "full" when the camera reports a full card,
     * and otherwise holds the status string of the message.
     */
    private volatile String sdcardStatus;
    private volatile int recordAudioStatus;
    private volatile int recordVideoStatus;
    private volatile boolean parkingMonitorStatus;
    // 1 calibrated, 0 not, -1 not told yet
    private volatile int calibrationStatus = -1;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }

    /**
     * Keeps the device state from the device events, and turns the camera's web socket messages
     * into those events.
     */
    public synchronized void registerDeviceEventListener(Context context) {
        // Only the first call registers; later calls return early, so the listeners are not
        // registered twice.
        if (receiver != null) return;
        // Stores the application context, which lives as long as the process, rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        receiver = DeviceEventHandlerFactory.eventReceiver(context);
        receiver.registerEventReceiver(this);
        webSocketReceiver = WebSocketEventHandlerFactory.eventReceiver(context);
        webSocketReceiver.registerEventReceiver(this);
    }

    /**
     * The connection made this device the current one; every screen hears of it.
     */
    public void notifyDeviceConnected(Context context, DeviceEntity device) {
        // Set before sending, so a getter called right after this sees the device.
        currentDevice = device;
        DeviceEventHandlerFactory.sendEvent(context, new DeviceConnectedEvent(device));
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        // Parses each message twice: first to read only the type, then into that type's class to
        // read its status.
        Gson gson = new Gson();
        BaseDeviceWsMessage message = gson.fromJson(event.message, BaseDeviceWsMessage.class);
        Serializable deviceEvent;
        switch (message.type) {
            case BaseDeviceWsMessage.SDCARD:
                deviceEvent = new SdcardStatusEvent(gson.fromJson(event.message, SdcardMessage.class).status);
                break;
            case BaseDeviceWsMessage.SDCARD_FULL:
                // A full card is reported as the status string "full", through the same event type
                // as the other SD card states.
                deviceEvent = new SdcardStatusEvent("full");
                break;
            case BaseDeviceWsMessage.RECORD_AUDIO:
                // The audio and video events carry no data, so listeners read the stored status
                // through the getters.
                recordAudioStatus = gson.fromJson(event.message, StatusMessage.class).status;
                deviceEvent = new RecordAudioStatusEvent();
                break;
            case BaseDeviceWsMessage.RECORD_VIDEO:
                recordVideoStatus = gson.fromJson(event.message, StatusMessage.class).status;
                deviceEvent = new RecordVideoStatusEvent();
                break;
            case BaseDeviceWsMessage.GPS:
                deviceEvent = new GpsStatusEvent();
                break;
            case BaseDeviceWsMessage.SCREEN:
                // Status 1 becomes true in the event; any other value becomes false.
                deviceEvent = new ScreenStatusEvent(gson.fromJson(event.message, StatusMessage.class).status == 1);
                break;
            case BaseDeviceWsMessage.PARKING_MONITOR:
                parkingMonitorStatus = gson.fromJson(event.message, StatusMessage.class).status == 1;
                deviceEvent = new ParkingMonitorStatusEvent();
                break;
            case BaseDeviceWsMessage.CALIBRATION:
                // Keeps the raw value, so needsCameraAdjust can tell a reported 0 from the initial
                // -1.
                calibrationStatus = gson.fromJson(event.message, StatusMessage.class).status;
                deviceEvent = new CalibrationStatusEvent();
                break;
            case BaseDeviceWsMessage.AUTO_CALIBRATING:
                deviceEvent = new AutoCalibratingEvent();
                break;
            default:
                // Unknown types produce no event.
                return;
        }
        // Sent after the field is set, so a listener that reads a getter sees the new value.
        DeviceEventHandlerFactory.sendEvent(context, deviceEvent);
    }

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    public String getCurrentDeviceId() {
        // Reads the volatile field once, so the null check and the id come from the same object.
        DeviceEntity device = currentDevice;
        return device == null ? null : device.deviceID;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public int getRecordAudioStatus() {
        return recordAudioStatus;
    }

    public int getRecordVideoStatus() {
        return recordVideoStatus;
    }

    /**
     * The sound recording was switched here; every screen hears of it as from the camera.
     */
    public void notifyRecordAudioStatus(Context context, int status) {
        // Stored before sending, the same order the web socket path uses.
        recordAudioStatus = status;
        DeviceEventHandlerFactory.sendEvent(context, new RecordAudioStatusEvent());
    }

    /**
     * The camera said its calibration is missing, so the user is asked to calibrate.
     */
    public boolean needsCameraAdjust() {
        // -1 (not told yet) and 1 both return false; only a reported 0 asks the user to calibrate.
        return calibrationStatus == 0;
    }

    public boolean getParkingMonitorStatus() {
        return parkingMonitorStatus;
    }

    @Override
    public void onDeviceConnectedEvent(DeviceConnectedEvent event) {
        // Also sets the device when the connected event was sent by another sender.
        currentDevice = event.deviceEntity;
    }

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {
        // The value is either the message's status string or "full".
        sdcardStatus = event.sdcardStatus;
    }

    /**
     * Only connection and SD card events change state here. The other events carry no data, or
     * their value was already stored when the message was parsed.
     */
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
