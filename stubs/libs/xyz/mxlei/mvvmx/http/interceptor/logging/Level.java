// Stand-in for the MVVM library's logging level (xyz.mxlei.mvvmx, not served here). BODY logs
// headers and bodies.
package xyz.mxlei.mvvmx.http.interceptor.logging;

public enum Level {
    BODY
}
