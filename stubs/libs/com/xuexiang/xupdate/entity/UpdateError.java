// Stand-in for XUpdate's UpdateError (com.xuexiang.xupdate, not served here): a failed update
// check or prompt, with XUpdate's numeric codes (20xx check, 30xx prompt, 40xx download).
package com.xuexiang.xupdate.entity;

public class UpdateError {
    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_NO_WIFI = 2001;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_PARSE = 2006;
    public static final int PROMPT_ACTIVITY_DESTROY = 3001;
    public static final int DOWNLOAD_FAILED = 4000;

    private final int code;
    private final String detailMsg;

    public UpdateError(int code, String detailMsg) {
        this.code = code;
        this.detailMsg = detailMsg;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    private String message() {
        // Only six of XUpdate's codes are defined here, and every other code falls through to the
        // download message.
        switch (code) {
            case CHECK_NET_REQUEST: return "查询更新失败";
            case CHECK_NO_WIFI: return "当前不是wifi网络";
            case CHECK_NO_NEW_VERSION: return "已是最新版本";
            case CHECK_PARSE: return "更新信息解析失败";
            case PROMPT_ACTIVITY_DESTROY: return "页面已关闭";
            default: return "下载失败";
        }
    }

    @Override
    public String toString() {
        return detailMsg == null || detailMsg.isEmpty() ? message() : message() + ": " + detailMsg;
    }
}
