package com.playphone.multinet;

import android.app.Activity;

/**
 * Stand-in for the PlayPhone MultiNet SDK's UI helper, doing nothing.
 */
public class MNDirectUIHelper {
    public static void setHostActivity(Activity activity) {
    }
}
