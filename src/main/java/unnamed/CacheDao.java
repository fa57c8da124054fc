/*
 * A singleton DAO over the table "il_all", whose rows hold id, value and time. save upserts one
 * entry by id, loadAll reads every row into a set, and deleteAll clears the table. The DAO methods
 * are synchronized on the single instance. Failures come back as -1 or null instead of exceptions.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

public class CacheDao extends BaseDao {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static CacheDao instance;

    private CacheDao(DbOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public final synchronized long save(CacheEntry cacheEntity) {
        // -1 signals no writable database or a null entry, the same value used for a failed write.
        if (writableDb() == null || cacheEntity == null) return -1L;

        try {
            ContentValues values = new ContentValues();
            values.put("id", cacheEntity.id);
            values.put("value", cacheEntity.value);
            values.put("time", cacheEntity.time);

            // contains picks update or insert. The result means different things: update returns
            // the number of rows changed, and insert returns the new row id.
            if (contains(cacheEntity.id)) {
                return writableDb().update("il_all", values, "id = ? ", new String[] { cacheEntity.id });
            } else {
                return writableDb().insert("il_all", null, values);
            }
        } catch (Exception e) {
            return -1L;
        }
    }

    public final synchronized Set<CacheEntry> loadAll() {
        Cursor c = null;
        try {
            c = readableDb().query("il_all", null, null, null, null, null, null);
            // An empty table yields null, not an empty set, so callers must check for null.
            if (c != null && c.getCount() > 0) {
                Set<CacheEntry> cache = new HashSet<>();
                while (c.moveToNext()) {
                    CacheEntry entry = new CacheEntry();
                    entry.id = c.getString(c.getColumnIndex("id"));
                    entry.value = c.getString(c.getColumnIndex("value"));
                    entry.time = c.getLong(c.getColumnIndex("time"));
                    cache.add(entry);
                }
                return cache;
            }

            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            // The cursor is closed on every path, including when null is returned from the catch.
            if (c != null)
                c.close();
        }
    }

    public final synchronized long deleteAll() {
        if (writableDb() == null) return -1L;

        try {
            // Returns the number of rows deleted, or -1 on any failure.
            return writableDb().delete("il_all", null, null);
        } catch (Throwable e) {
            return -1L;
        }

    }

    /**
     * The helper from the first call is kept, and helpers passed in later calls are ignored. The
     * null check is not synchronized.
     */
    public static CacheDao getInstance(DbOpenHelper dbHelper) {
        if (instance == null) {
            instance = new CacheDao(dbHelper);
        }
        return instance;
    }
}
