package cc.evdedor.c1.deviceNew.main;

/**
 * The camera's main screen.
 */
public interface IDeviceMainView {
    void sdcardStatusUi(String sdcardStatus);

    /**
     * Asks before leaving the recording live view; type is the action to take once it stops.
     */
    void exitRecordVideoUi(int type);
}
