// Stand-in for XUpdate's parse callback (com.xuexiang.xupdate, not served here): an asynchronous
// IUpdateParser hands its result to it.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParseCallback {
    void onParseResult(UpdateEntity updateEntity);
}
