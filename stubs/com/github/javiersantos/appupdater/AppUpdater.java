// Stands in for AppUpdater of com.github.javiersantos:AppUpdater, which is not served here.
package com.github.javiersantos.appupdater;

import android.content.Context;

/**
 * The app-store update check: this stand-in finds no update, so it shows nothing and the dialog
 * settings have no effect.
 */
public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setCancelable(boolean isCancelable) {
        return this;
    }

    public void start() {
    }
}
