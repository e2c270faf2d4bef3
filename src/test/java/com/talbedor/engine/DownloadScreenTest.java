/*
 * Drives the download screen of Start under Robolectric, with EngineCalls registered as a shadow.
 * The tests check what the screen shows for progress, pause and resume, the cellular prompt and
 * the size-dependent background. After completion, the test checks that the button starts the game
 * view. Posted work is flushed with the main looper's idle() before the status text is read.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.talbedor.speedball2.R;
import com.talbedor.speedball2.RunGame;
import com.talbedor.speedball2.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class DownloadScreenTest {
    /**
     * Reads the current text of the TextView with this id.
     */
    private static String text(Start activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void progressPauseAndCompletionThenStartGame() throws Exception {
        Start activity = RunGame.launch(false).get();

        // The values are a total of 200000000 bytes, 50000000 done, 125000 ms remaining and a
        // speed of 2.048. The expected texts follow from them: 50000000 / 200000000 is "25%",
        // 125000 ms is 2 min 5 s ("2:05"), and 2.048 is shown as "2.00 KB/s".
        activity.onDownloadProgress(new DownloadProgressInfo(200000000L, 50000000L, 125000L, 2.048f));
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        // Both the progress and the maximum are expected shifted right by 8 bits, that is, divided
        // by 256. The ratio stays 25%.
        assertEquals(50000000 >> 8, bar.getProgress());
        assertEquals(200000000 >> 8, bar.getMax());
        assertEquals("25%", text(activity, R.id.progressAsPercentage));
        assertEquals(Helpers.getDownloadProgressString(50000000L, 200000000L), text(activity, R.id.progressAsFraction));
        assertEquals("2.00 KB/s", text(activity, R.id.progressAverageSpeed));
        assertEquals("Time remaining: 2:05", text(activity, R.id.progressTimeRemaining));

        // After state 4 the button offers to pause.
        activity.onDownloadStateChanged(4);
        Button pause = activity.findViewById(R.id.pauseButton);
        assertEquals("Pause download", pause.getText().toString());
        pause.performClick();
        // Runs the work posted by the click, so that the status text is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download paused", text(activity, R.id.statusText));
        assertEquals("Resume download", pause.getText().toString());
        pause.performClick();
        assertEquals("Pause download", pause.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After resume, the status shows the downloader library's unlicensed-failure text.
        assertEquals(activity.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed),
                text(activity, R.id.statusText));

        // State 5 shows 100% and turns the same button into START GAME. Clicking it sets
        // App.activity and places App.instance in App.viewGroup.
        activity.onDownloadStateChanged(5);
        assertEquals("100%", text(activity, R.id.progressAsPercentage));
        assertEquals("START GAME", pause.getText().toString());
        pause.performClick();
        assertSame(activity, App.activity);
        assertSame(App.viewGroup, App.instance.getParent());
    }

    @Test
    public void cellularMessageResumesOverCellularAndWifiSettingsOpen() throws Exception {
        Start activity = RunGame.launch(false).get();
        View cellular = activity.findViewById(R.id.approveCellular);

        // State 8 shows the cellular approval panel. The Wi-Fi button starts the system's Wi-Fi
        // settings activity.
        activity.onDownloadStateChanged(8);
        assertEquals(View.VISIBLE, cellular.getVisibility());
        activity.findViewById(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.resumeOverCellular).performClick();
        // Resuming over cellular hides the panel again.
        assertEquals(View.GONE, cellular.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed),
                text(activity, R.id.statusText));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void theBackgroundFollowsTheScreenProfile() throws Exception {
        Start activity = RunGame.launch(false).get();

        ImageView background = activity.findViewById(R.id.imageOBB);
        assertEquals(R.drawable.menubg_vga, shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
