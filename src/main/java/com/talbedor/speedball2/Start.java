/*
 * Activity that starts the game. It loads the native library when the class loads and sets up
 * volume and orientation in onCreate. startGame builds a 25 fps renderer and an App view, sets
 * App's global flags, starts analytics and plays an intro movie chosen by screen profile.
 * getXAPKFilesData describes the expansion files.
 */
package com.talbedor.speedball2;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;
import com.talbedor.engine.DefaultRenderer;

public class Start extends DefaultActivity {
    private static final String LIBRARY_NAME = "Speedball2";
    private static final int TARGET_FPS = 25;
    private static final String SCORELOOP_GAME_ID = "YOUR_SCORELOOP_GAME_ID";
    private static final String SCORELOOP_GAME_SECRET = "YOUR_SCORELOOP_GAME_SECRET";

    static {
        // The static block runs when the class loads, before onCreate, so native methods are bound
        // before any game code calls them.
        System.loadLibrary(LIBRARY_NAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Landscape is forced only below Gingerbread; on later versions orientation is not set
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void startGame() {
        super.startGame();

        DefaultRenderer renderer = new DefaultRenderer(TARGET_FPS);
        App app = new App(this, renderer, true);

		app.setId(1);


		System.out.println("Profil " + App.profile);

		// Both flags are cleared before the view is attached with setContentView.
		App.isBackLeftForSystem = false;
		App.isMenuLeftForSystem = false;

        //FLURRY
        {
        	App.flurryUse = true;
        	App.flurryId = "YOUR_FLURRY_API_KEY";
        }

        setContentView(app);

	    //FLURRY
        {
        	App.getCurrentDateTime();
        	App.flurryAction(true);
        }

		// The HVGA profile plays intro.mp4, and every other profile plays introWide.m4v.
		if(App.profile=="HVGA")
			App.playMovie("intro.mp4");
		else
			App.playMovie("introWide.m4v");

    }

    @Override
    public XAPKFile[] getXAPKFilesData() {
        XAPKFile[] files = {
                new XAPKFile(true, 944110, 70259783),
                new XAPKFile(false, 0, 0) };

        // VApplication.onCreate sets this flag to false, so the two-entry array is returned unless
        // the flag is changed elsewhere.
        if (App.USE_5_VTH_FILES) {
            files = null;
        }

        return files;
    }
}
