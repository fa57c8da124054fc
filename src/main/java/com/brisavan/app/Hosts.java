package com.brisavan.app;

/**
 * Points the app's server addresses at another server. When the system property
 * "brisavan.backend" is set (e.g. http://127.0.0.1:18080), url() replaces the scheme, host and
 * port of a given address with it and keeps the path; when it is unset the address stays as
 * written.
 */
public class Hosts {

    public static String url(String url) {
        String backend = System.getProperty("brisavan.backend");
        if (backend == null || backend.length() == 0) {
            return url;
        }
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return backend + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
