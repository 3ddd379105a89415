/*
 * Room row of the device table. Equality and hashing use deviceID alone, so contains, sets and
 * maps treat two rows with the same ID as one device whatever their model or version; deviceID
 * starts non-null as its @NonNull primary key requires.
 */
package cc.evdedor.c1.device.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A bound camera; deviceModel "C2L" marks a C2.
 */
@Entity(tableName = "device")
public class DeviceEntity implements Serializable {
    @PrimaryKey
    @NonNull
    public String deviceID = "";
    public String deviceModel = "";
    public String publicKey;
    public String version;
    public String ssid;

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceEntity && deviceID.equals(((DeviceEntity) o).deviceID);
    }

    @Override
    public int hashCode() {
        return deviceID.hashCode();
    }
}
