/*
 * The callback contract for OkGo requests. It extends Converter, so one object turns the raw
 * response into T and also receives the request events: start, cache hit, success, error, finish,
 * and upload and download progress.
 */
package unnamed;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface ResponseCallback<T> extends Converter<T> {

    void onSuccess(Response<T> response);

    void onStart(Request<T, ? extends Request> request);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);
}
