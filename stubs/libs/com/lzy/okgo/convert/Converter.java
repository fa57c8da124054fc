// Stand-in for OkGo's converter, the base interface of its callbacks (com.lzy.okgo, not served
// here), extended by unnamed.ResponseCallback.
package com.lzy.okgo.convert;

public interface Converter<T> {
}
