// Stand-in for XUpdate's network interface (com.xuexiang.xupdate, not served here): the app's
// com.brisavan.util.UpdateHttpService implements it and carries the update check's request.
package com.xuexiang.xupdate.proxy;

import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}
