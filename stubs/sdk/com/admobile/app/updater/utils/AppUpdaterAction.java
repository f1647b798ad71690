// Stand-in for the app-updater SDK: there is no update channel, so a check finds no update.
package com.admobile.app.updater.utils;

public class AppUpdaterAction {

    public static void autoCheckUpdate() {
    }
}
