/*
 * Sends device events as app broadcasts under one action, and hands out receivers that route each
 * event to the matching IDeviceEventListener method by the event's class. A sender passes any
 * Serializable event. A listener registered on a receiver from eventReceiver then gets the typed
 * callback.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.Context;

import java.io.Serializable;

import cc.evdedor.c1.EventBroadcast;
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
 * The connected device's state changes, sent and received as app broadcasts.
 */
public class DeviceEventHandlerFactory {
    /**
     * Sender and receiver use this single action, so every event type shares one channel and only
     * the event's class tells them apart.
     */
    private static final String ACTION = "cc.evdedor.c1.action.DEVICE_EVENT";

    public static void sendEvent(Context context, Serializable event) {
        EventBroadcast.send(context, ACTION, event);
    }

    /**
     * Each call makes a new receiver, and the caller registers its listener on it.
     */
    public static IDeviceEventReceiver eventReceiver(Context context) {
        return new Receiver(context);
    }

    /**
     * Binds the generic broadcast receiver to IDeviceEventListener and supplies the dispatch that
     * picks the callback.
     */
    private static class Receiver extends EventBroadcast.Receiver<IDeviceEventListener> implements IDeviceEventReceiver {
        Receiver(Context context) {
            super(context, ACTION);
        }

        /**
         * Tests the event's class in order and calls exactly one method. An object of any other
         * class is dropped without a call.
         */
        @Override
        protected void dispatch(IDeviceEventListener listener, Object event) {
            if (event instanceof RecordVideoStatusEvent) {
                listener.onRecordVideoStatusEvent((RecordVideoStatusEvent) event);
            } else if (event instanceof RecordAudioStatusEvent) {
                listener.onRecordAudioStatusEvent((RecordAudioStatusEvent) event);
            } else if (event instanceof SdcardStatusEvent) {
                listener.onSdcardStatusEvent((SdcardStatusEvent) event);
            } else if (event instanceof GpsStatusEvent) {
                listener.onGpsStatusEvent((GpsStatusEvent) event);
            } else if (event instanceof ScreenStatusEvent) {
                listener.onScreenStatusEvent((ScreenStatusEvent) event);
            } else if (event instanceof ParkingMonitorStatusEvent) {
                listener.onParkingMonitorStatusEvent((ParkingMonitorStatusEvent) event);
            } else if (event instanceof CalibrationStatusEvent) {
                listener.onCalibrationStatusEvent((CalibrationStatusEvent) event);
            } else if (event instanceof AutoCalibratingEvent) {
                listener.onAutoCalibratingEvent((AutoCalibratingEvent) event);
            } else if (event instanceof DeviceConnectedEvent) {
                listener.onDeviceConnectedEvent((DeviceConnectedEvent) event);
            }
        }
    }
}
