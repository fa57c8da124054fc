// Stand-in for XUpdate's parse callback (not served here; named unnamed.UpdateParseCallback):
// an asynchronous UpdateParser hands its result to it.
package unnamed;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface UpdateParseCallback {
    void onParseResult(UpdateEntity updateEntity);
}
