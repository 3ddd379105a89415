/*
 * Lazily opens one shared Room database, "c1.db", with device and device file tables, and hands
 * out their DAOs.
 */
package cc.evdedor.c1.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.DeviceFileDao;
import cc.evdedor.c1.device.data.DeviceFileEntity;

@Database(entities = {DeviceEntity.class, DeviceFileEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract DeviceDao deviceDao();

    public abstract DeviceFileDao deviceFileDao();

    public static AppDatabase getInstance(Context context) {
        // The volatile field and the second check inside the lock keep racing threads from
        // building two instances.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Building with the application context keeps no caller activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "c1.db").build();
                }
            }
        }
        return instance;
    }
}
