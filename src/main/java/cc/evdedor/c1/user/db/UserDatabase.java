/*
 * Gives one shared Room database, file "user.db", whose one table holds UserProfile rows.
 */
package cc.evdedor.c1.user.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cc.evdedor.c1.user.bean.net.UserProfile;

@Database(entities = {UserProfile.class}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {
    private static volatile UserDatabase instance;

    public static UserDatabase getDatabase(Context context) {
        // Double-checked locking: the second null check inside the lock stops two threads from
        // each building a database. The volatile field makes the built instance visible to every
        // thread.
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    // The application context is used, so the database never holds the screen that
                    // asked first.
                    instance = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "user.db").build();
                }
            }
        }
        return instance;
    }
}
