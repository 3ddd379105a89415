/*
 * Takes one IDeviceEventListener for device events; unregistering takes no argument.
 */
package cc.evdedor.c1.deviceNew.common;

public interface IDeviceEventReceiver {
    void registerEventReceiver(IDeviceEventListener listener);

    void unregisterEventReceiver();
}
