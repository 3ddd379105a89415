/*
 * Reads, saves and removes rows of the device table; inserting a device whose key already exists
 * replaces the stored row.
 */
package cc.evdedor.c1.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cc.evdedor.c1.device.data.DeviceEntity;

@Dao
public interface DeviceDao {

    @Query("SELECT * FROM device")
    List<DeviceEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(DeviceEntity device);

    /**
     * Rows are matched by primary key.
     */
    @Delete
    void delete(List<DeviceEntity> devices);
}
