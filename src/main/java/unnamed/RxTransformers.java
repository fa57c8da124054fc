package unnamed;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * exceptionTransformer turns the errors of a request into ones whose message can be shown to the
 * user as it is (the screens toast it through showToast(throwable)). The original error stays as
 * the cause; values pass unchanged.
 */
public class RxTransformers {

    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable throwable) {
                        return Observable.error(convert(throwable));
                    }
                });
            }
        };
    }

    private static Throwable convert(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return new Exception("网络连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new Exception("网络连接失败", e);
        }
        if (e instanceof HttpException) {
            return new Exception("服务器异常(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new Exception("数据解析失败", e);
        }
        if (e instanceof IOException) {
            return new Exception("网络异常", e);
        }
        return e;
    }
}
