package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Base of the DAOs over the database opened by DbOpenHelper.
 */
public abstract class BaseDao {

    private final DbOpenHelper dbHelper;

    public BaseDao(DbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public abstract long save(CacheEntry entry);

    /**
     * Null when the database cannot be opened.
     */
    public SQLiteDatabase writableDb() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
    }

    public SQLiteDatabase readableDb() {
        try {
            return dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Whether the "il_all" table has a row with this id.
     */
    public boolean contains(Object id) {
        Cursor c = readableDb().query("il_all", new String[] { "id" }, "id = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }
}
