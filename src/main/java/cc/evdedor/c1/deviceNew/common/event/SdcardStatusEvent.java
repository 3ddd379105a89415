/*
 * Serializable event carrying the SD card status as a final string, the argument of
 * onSdcardStatusEvent.
 */
package cc.evdedor.c1.deviceNew.common.event;

import java.io.Serializable;

public class SdcardStatusEvent implements Serializable {
    public final String sdcardStatus;

    public SdcardStatusEvent(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }
}
