/*
 * The states a camera check-up screen can be told to show, from no camera connected through
 * diagnosing to finished or failed.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import cc.evdedor.c1.IView;

public interface IDeviceDiagnoseView extends IView {
    void showNotConnectDeviceUi();

    void showConnectedDeviceNotCheckDeviceWifiUi();

    void showStartDiagnoseUi();

    void showDiagnosingUi();

    void showDiagnoseFinishUi();

    void showDiagnoseErrorUi();

    void showHintUserUploadFailureUi();
}
