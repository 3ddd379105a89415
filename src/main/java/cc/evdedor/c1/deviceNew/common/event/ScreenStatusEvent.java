/*
 * Serializable event carrying one final boolean screen status; toString prints it, e.g.
 * ScreenStatusEvent{screenStatus=true}.
 */
package cc.evdedor.c1.deviceNew.common.event;

import java.io.Serializable;

public class ScreenStatusEvent implements Serializable {
    public final boolean screenStatus;

    public ScreenStatusEvent(boolean screenStatus) {
        this.screenStatus = screenStatus;
    }

    @Override
    public String toString() {
        return "ScreenStatusEvent{screenStatus=" + screenStatus + "}";
    }
}
