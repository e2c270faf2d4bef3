/*
 * Checks the screen Start shows on launch. With no main expansion file, the downloader status text
 * shows the failed-unlicensed state. With the file present, the game starts fullscreen with App
 * inside App.viewGroup as the content view's first child. The licence flag is cleared and the HVGA
 * profile is chosen.
 */
package com.talbedor.speedball2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talbedor.engine.App;
import com.talbedor.engine.EngineCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class LaunchTest {
    @Test
    public void withoutTheExpansionFileTheDownloadScreenShowsTheServiceState() throws Exception {
        // launch binds the downloader service; without the file, the status text must name the
        // unlicensed failure.
        Start activity = RunGame.launch(false).get();

        TextView status = activity.findViewById(R.id.statusText);
        assertEquals(activity.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed),
                status.getText().toString());
    }

    @Test
    public void withTheExpansionFileTheGameStartsBehindTheRefusedLicence() throws Exception {
        // Set to true first, so the assertion below shows launch clearing it.
        App.isLicenseAccepted = true;
        Start activity = RunGame.launch(true).get();

        assertFalse(App.isLicenseAccepted);
        // Any nonzero result means the window is fullscreen.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(App.viewGroup, content.getChildAt(0));
        assertSame(App.instance, App.viewGroup.getChildAt(0));
        // Robolectric's default screen is expected to select the HVGA profile.
        assertEquals("HVGA", App.profile);
    }
}
