package cc.evdedor.c1.device.album;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cc.evdedor.c1.device.data.DeviceFileDao;
import cc.evdedor.c1.device.data.DeviceFileEntity;

/**
 * The "gallery" database of camera files the phone keeps.
 */
@Database(entities = {DeviceFileEntity.class}, version = 1, exportSchema = false)
public abstract class MediaDatabase extends RoomDatabase {
    public abstract DeviceFileDao deviceFileDao();
}
