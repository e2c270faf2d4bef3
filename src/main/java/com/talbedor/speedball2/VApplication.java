/*
 * Application subclass that sets App's global feature flags, such as analytics, Bluetooth and
 * expansion-file use, in onCreate. Application.onCreate runs before any activity is created, so
 * the flags are already set when Start reads them.
 */
package com.talbedor.speedball2;

import android.app.Application;

import com.talbedor.engine.App;

public class VApplication extends Application {

	static final String gameKey      = "YOUR_GAME_KEY";
	static final String gameSecret   = "YOUR_GAME_SECRET";
	static final String gameID 		 = "YOUR_GAME_ID";
	static final String gameName     = "Ski Jumping 2012";
	static final boolean USE_OPENFEINT = false;
    private static final String PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";

    @Override
	public void onCreate() {
		App.USE_APPRATER            = false;
        App.USE_ANALYTICS           = false;
		App.ANALYTICS_ID            = "YOUR_ANALYTICS_ID";
		App.USE_BLUETOOTH           = true;
        // This false value makes Start.getXAPKFilesData return its array rather than null.
        App.USE_5_VTH_FILES = false;

		super.onCreate();
	}
}
