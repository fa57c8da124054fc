// Stand-in for XUpdate's download progress listener (com.xuexiang.xupdate, not served here). The
// app only passes it along (unnamed.DelegatingUpdateHandler); no member of it is called.
package com.xuexiang.xupdate.service;

public interface OnFileDownloadListener {
}
