// Stand-in for OkGo's transfer progress (com.lzy.okgo, not served here). Only named in
// unnamed.ResponseCallback's signatures; no member of it is called.
package com.lzy.okgo.model;

public class Progress {
}
