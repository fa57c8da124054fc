package com.brisavan.data.source.manager;

import com.brisavan.app.PinkApplication;

/**
 * Called by PinkApplication.init once the user has agreed to the privacy terms; nothing here
 * needs the application yet.
 */
public class AppManager {

    public static void init(PinkApplication app) {
    }
}
