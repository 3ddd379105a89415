/*
 * A one-call view contract: showDeviceVersionUi takes a boolean flag.
 */
package cc.evdedor.c1.ui;

public interface IMainView {
    void showDeviceVersionUi(boolean isHas);
}
