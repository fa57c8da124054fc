/*
 * Checks two rules of the request layer with tables. In the first test, each row builds its own
 * OkHttp client whose last interceptor fakes the server reply. AuthInterceptor therefore sees a
 * canned response, and the test checks the body the caller reads, the number of logout reports and
 * the login state. In the second test, each exception in the table is pushed through
 * RxTransformers.exceptionTransformer, and the mapped message and the kept cause are compared. The
 * first table's logout row must stay last, because the user is logged in only once, before the
 * loop.
 */
package com.obsavio.brisavan.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisavan.data.source.manager.UserManager;
import com.google.gson.JsonParseException;
import com.obsavio.brisavan.AppTestBase;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import unnamed.AppContext;
import unnamed.AuthInterceptor;
import unnamed.RxTransformers;

/** The core classes every request passes through: token watch and error messages. */
public class CoreRulesTest extends AppTestBase {

    /** A host-A reply with c == -1 logs the user out and reports it once; the caller still reads the whole body. Other replies don't. */
    @Test
    public void onlyTokenInvalidReplyReportsAndBodyPassesThrough() throws Exception {
        // Logged in once, before the loop, so every row except the last can assert that the user
        // is still logged in.
        login("13800000001");
        // A one-element array lets the lambda count the reports; it is reset to 0 for each row.
        int[] reports = {0};
        // The callback given to init is what the rows count as a report.
        AppContext.user().init(() -> reports[0]++);
        Object[][] table = {
                // http code, body, reports; the last one logs the user out
                {200, "{\"c\":0,\"d\":\"支付密码错误\"}", 0},
                {200, "{\"c\":1,\"d\":\"成功\",\"r\":{\"id\":3}}", 0},
                {200, "{\"status\":-1,\"msg\":\"x\"}", 0},
                {200, "<html>busy</html>", 0},
                {500, "{\"c\":-1}", 0},
                {200, "{\"c\":-1,\"d\":\"登录信息失效\",\"r\":null}", 1},
        };
        // The table shows that only the HTTP 200 reply with c == -1 reports. A 500 with c == -1, a
        // reply whose -1 sits under another key and a non-JSON body all leave the session alone.
        for (Object[] row : table) {
            reports[0] = 0;
            String body = (String) row[1];
            // The fake-reply interceptor is added after AuthInterceptor. AuthInterceptor's
            // chain.proceed therefore reaches the canned response, and AuthInterceptor inspects it
            // on the way back.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor(UserManager.getInstance()))
                    .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code((Integer) row[0]).message("m")
                            .body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                    .build();
            Response r = client.newCall(new Request.Builder().url("http://host-a.test/api/x.htm").build()).execute();
            // The whole body must still be readable after AuthInterceptor has looked at it; if the
            // interceptor consumed the stream, this comparison would fail.
            assertEquals(body, r.body().string());
            // Runs anything posted to the main looper before the reports are counted.
            shadowOf(Looper.getMainLooper()).idle();
            // The body is used as the assertion message, so a failing row names itself.
            assertEquals(body, row[2], reports[0]);
            // A row expecting 0 reports must leave the user logged in; the one expecting 1 must
            // log them out.
            assertEquals(body, (Integer) row[2] == 0, AppContext.user().isLogin());
        }
    }

    /** exceptionTransformer gives each request error a message the screens can toast; other errors and values pass as they are. */
    @Test
    public void requestErrorsBecomeReadableMessages() {
        // ConnectException, UnknownHostException and SocketTimeoutException are all IOExceptions,
        // yet each gets its own text, while a plain IOException gets the general one. The
        // HttpException text carries its status code, here 502.
        Object[][] table = {
                {new SocketTimeoutException(), "网络连接超时"},
                {new ConnectException(), "网络连接失败"},
                {new UnknownHostException(), "网络连接失败"},
                {new HttpException(retrofit2.Response.error(502, ResponseBody.create(null, ""))), "服务器异常(502)"},
                {new JsonParseException("x"), "数据解析失败"},
                {new JSONException("x"), "数据解析失败"},
                {new IOException("reset"), "网络异常"},
        };
        for (Object[] row : table) {
            // Observable.error emits as soon as it is subscribed, so test() already holds the
            // mapped error when get(0) reads it.
            Throwable e = Observable.error((Throwable) row[0]).compose(RxTransformers.exceptionTransformer())
                    .test().errors().get(0);
            assertEquals(row[1], e.getMessage());
            // The original exception must survive as the cause of the mapped one.
            assertSame(row[0], e.getCause());
        }
        IllegalStateException other = new IllegalStateException("bug");
        // An error that is not a request error passes through as the very same instance.
        Observable.error(other).compose(RxTransformers.exceptionTransformer()).test().assertError(other);
        // Values pass through untouched.
        Observable.just("v").compose(RxTransformers.<String>exceptionTransformer()).test().assertResult("v");
    }
}
