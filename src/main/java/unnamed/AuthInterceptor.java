package unnamed;

import com.brisavan.data.source.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the replies of the first host (ExtResult {c,d,r}). A reply with c == -1 says the
 * session token is no longer valid: the listener (the user manager) is told on the main thread.
 * The body is only peeked at, so the caller still reads the whole reply.
 */
public class AuthInterceptor implements Interceptor {

    /**
     * Value of c in a reply that rejects the token.
     */
    private static final int TOKEN_INVALID = -1;

    public interface OnTokenInvalidListener {
        void onTokenInvalid();
    }

    private final OnTokenInvalidListener listener;

    public AuthInterceptor(UserManager userManager) {
        this.listener = userManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (isTokenInvalid(response)) {
            UiThreadRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTokenInvalid();
                }
            });
        }
        return response;
    }

    private boolean isTokenInvalid(Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            return false;
        }
        String body = response.peekBody(1024 * 1024).string();
        try {
            JSONObject json = new JSONObject(body);
            return json.has("c") && json.optInt("c") == TOKEN_INVALID;
        } catch (JSONException e) {
            // Not a JSON object: not an ExtResult reply.
            return false;
        }
    }
}
