/*
 * Stand-in for the ID-card camera SDK's AppManager (proprietary, served by no registry): the
 * SDK's own activities are a camera device's, and none is open beside this stand-in.
 */
package com.kernal.passport.sdk.utils;

public class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    /** Finishes the SDK's open activities: the stand-in has none. */
    public void finishAllActivity() {
    }
}
