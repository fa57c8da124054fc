// Stand-in for OkGo's request base type (com.lzy.okgo, not served here). Only named in
// unnamed.ResponseCallback's signatures; no member of it is called.
package com.lzy.okgo.request.base;

public abstract class Request<T, R extends Request> {
}
