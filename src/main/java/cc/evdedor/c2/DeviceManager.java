/*
 * A single lazily created DeviceManager holds the current camera for any thread to read or
 * replace.
 */
package cc.evdedor.c2;

import cc.evdedor.c1.device.data.DeviceEntity;

/**
 * The C2 camera the phone is connected to.
 */
public class DeviceManager {
    private static DeviceManager instance;
    /**
     * Volatile, so a camera set on one thread shows on the others; null until first set.
     */
    private volatile DeviceEntity currentDevice;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(DeviceEntity device) {
        currentDevice = device;
    }
}
