/*
 * Field-less serializable event, the argument of IDeviceEventListener.onRecordAudioStatusEvent.
 */
package cc.evdedor.c1.deviceNew.common.event;

import java.io.Serializable;

public class RecordAudioStatusEvent implements Serializable {
}
