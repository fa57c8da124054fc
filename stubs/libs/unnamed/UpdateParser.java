// Stand-in for XUpdate's update parser interface (not served here; the code names it
// unnamed.UpdateParser): turns the update check's reply into an UpdateEntity.
package unnamed;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface UpdateParser {
    UpdateEntity parseJson(String json) throws Exception;

    /** Used instead of parseJson(String) when isAsyncParser() is true. */
    void parseJson(String json, UpdateParseCallback callback) throws Exception;

    boolean isAsyncParser();
}
