// Stand-in for XUpdate (com.xuexiang.xupdate, not served here): the global settings set up once
// with get()...init(app), and newBuild(ctx)...update(), which sends the check through the app's
// IUpdateHttpService, parses the reply and shows a plain dialog or reports an UpdateError.
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.util.Map;
import java.util.TreeMap;

import unnamed.UpdateFailureListener;

public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    private Application app;
    private boolean debug;
    private boolean wifiOnly;
    private boolean isGet;
    private boolean autoMode;
    private boolean silentInstall;
    private final Map<String, Object> params = new TreeMap<>();
    private UpdateFailureListener failureListener;
    private IUpdateHttpService httpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /** true: the check is a GET, false: a POST. */
    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    /** true: a found update is opened for download at once, without the dialog. */
    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    /** Sent with every check. */
    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(UpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    /** Kept as set; installing without the user needs system rights, so the download is always opened. */
    public XUpdate supportSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.app = application;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    void fail(int code, String detail) {
        UpdateError error = new UpdateError(code, detail);
        if (debug) {
            Log.d("XUpdate", error.toString());
        }
        if (failureListener != null) {
            failureListener.onFailure(error);
        }
    }

    public static final class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public void update() {
            final XUpdate x = INSTANCE;
            if (x.httpService == null) {
                x.fail(UpdateError.CHECK_NET_REQUEST, "no IUpdateHttpService set");
                return;
            }
            if (x.wifiOnly && !onWifi()) {
                x.fail(UpdateError.CHECK_NO_WIFI, null);
                return;
            }
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(final String result) {
                    main().post(() -> parse(result));
                }

                @Override
                public void onError(final Throwable error) {
                    main().post(() -> x.fail(UpdateError.CHECK_NET_REQUEST, error == null ? null : error.getMessage()));
                }
            };
            Map<String, Object> sent = new TreeMap<>(x.params);
            if (x.isGet) {
                x.httpService.asyncGet(updateUrl, sent, callback);
            } else {
                x.httpService.asyncPost(updateUrl, sent, callback);
            }
        }

        private boolean onWifi() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        private void parse(String result) {
            try {
                if (parser.isAsyncParser()) {
                    parser.parseJson(result, new IUpdateParseCallback() {
                        @Override
                        public void onParseResult(UpdateEntity updateEntity) {
                            main().post(() -> prompt(updateEntity));
                        }
                    });
                } else {
                    prompt(parser.parseJson(result));
                }
            } catch (Exception e) {
                INSTANCE.fail(UpdateError.CHECK_PARSE, e.getMessage());
            }
        }

        private void prompt(final UpdateEntity entity) {
            if (entity == null || !entity.isHasUpdate()) {
                INSTANCE.fail(UpdateError.CHECK_NO_NEW_VERSION, null);
                return;
            }
            if (INSTANCE.autoMode) {
                download(entity);
                return;
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                INSTANCE.fail(UpdateError.PROMPT_ACTIVITY_DESTROY, null);
                return;
            }
            String message = entity.getUpdateContent() == null ? "" : entity.getUpdateContent();
            if (entity.getSize() > 0) {
                message += "\n\n大小：" + entity.getSize() + "KB";
            }
            // A plain AlertDialog replaces XUpdate's own update prompt. isIgnorable() is never
            // read, so this stub offers no button to skip this version, unlike XUpdate's prompt.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + entity.getVersionName())
                    .setMessage(message)
                    .setCancelable(!entity.isForce())
                    .setPositiveButton("立即升级", (d, which) -> download(entity));
            if (!entity.isForce()) {
                dialog.setNegativeButton("以后再说", null);
            }
            dialog.show();
        }

        /** Hands the package URL to the system (browser or download manager). */
        private void download(UpdateEntity entity) {
            try {
                // XUpdate downloads the package itself, with progress shown, and then starts the
                // install. This stub only opens the URL with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDownloadUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (RuntimeException e) {
                INSTANCE.fail(UpdateError.DOWNLOAD_FAILED, e.getMessage());
            }
        }
    }
}
