package unnamed;

/**
 * One row of the "il_all" cache table, as CacheDao writes and reads it.
 */
public class CacheEntry {
    public String id;
    public String value;
    public long time;
}
