/*
 * Room DAO for device_file: the package-private abstract methods run their SQL synchronously on
 * the calling thread, and the public methods wrap them in Completable or Single so nothing runs
 * until subscription.
 */
package cc.evdedor.c1.device.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The kept camera files; each Rx call runs the query where it is subscribed.
 */
@Dao
public abstract class DeviceFileDao {

    /**
     * A row with the same id replaces the existing one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insertNow(DeviceFileEntity deviceFile);

    @Query("SELECT * FROM device_file ORDER BY createTime DESC")
    abstract List<DeviceFileEntity> getAllNow();

    /**
     * Matches either the download source or the HTTP URL and returns only the first row found.
     */
    @Query("SELECT * FROM device_file WHERE source = :url OR fileHttpUrl = :url LIMIT 1")
    abstract DeviceFileEntity getTaskByUrlNow(String url);

    /**
     * Removes every row with that path, not just one.
     */
    @Query("DELETE FROM device_file WHERE downloadPath = :absolutePath")
    abstract void deleteNow(String absolutePath);

    public Completable insert(DeviceFileEntity deviceFile) {
        return Completable.fromAction(() -> insertNow(deviceFile));
    }

    public Single<List<DeviceFileEntity>> getAll() {
        return Single.fromCallable(this::getAllNow);
    }

    public Single<DeviceFileEntity> getTaskByUrl(String url) {
        return Single.fromCallable(() -> {
            DeviceFileEntity entity = getTaskByUrlNow(url);
            // RxJava 2's fromCallable may not emit null, so a missing row becomes this error.
            if (entity == null) throw new IllegalStateException("no task for " + url);
            return entity;
        });
    }

    public Completable delete(String absolutePath) {
        return Completable.fromAction(() -> deleteNow(absolutePath));
    }
}
