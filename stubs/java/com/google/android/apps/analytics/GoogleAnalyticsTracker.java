package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics tracker: its session calls, doing nothing.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
    }

    public void stopSession() {
    }
}
