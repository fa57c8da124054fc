package com.brisavan.data.source.manager;

import com.brisavan.app.PinkApplication;

/**
 * Holds the application once PinkApplication.init has run, that is after the user has agreed to
 * the privacy terms.
 */
public class AppManager {

    private static PinkApplication application;

    public static void init(PinkApplication app) {
        application = app;
    }
}
