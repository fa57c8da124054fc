// Stand-in for the MVVM library's OkHttp logging interceptor (xyz.mxlei.mvvmx, not served here):
// adds the builder's headers to every request and, when loggable, logs request and response.
package xyz.mxlei.mvvmx.http.interceptor.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    /**
     * The library's interceptor prints framed blocks with pretty-printed JSON. This stub writes
     * one plain log entry for the request and one for the response.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        Request request = requestBuilder.build();
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        boolean withBody = builder.level == Level.BODY;
        StringBuilder text = new StringBuilder(request.method()).append(' ').append(request.url()).append('\n')
                .append(request.headers());
        if (withBody && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            text.append(buffer.readUtf8());
        }
        Log.println(builder.priority, builder.requestTag, text.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        text = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)\n").append(response.headers());
        if (withBody) {
            text.append(response.peekBody(1024 * 1024).string());
        }
        Log.println(builder.priority, builder.responseTag, text.toString());
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** Log priority, e.g. 4 = Log.INFO. */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
