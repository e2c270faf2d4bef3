/*
 * Checks how Start's lifecycle callbacks act on App's shared static state. Pause holds the intro
 * movie, stop sets isStopped, and resume lets the movie run out. Finishing and destroying
 * unregisters the sensor listener, drops the movie, closes the Bluetooth service and calls onExit.
 * AppRater is expected to prompt on the fifth launch and, after the negative button, never again.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.talbedor.speedball2.RunGame;
import com.talbedor.speedball2.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class LifecycleTest {
    @Test
    public void pauseHoldsTheMovieStopMarksTheGameStoppedAndResumeGoesOn() throws Exception {
        ActivityController<Start> controller = RunGame.launch(true);
        // Music reported as active before the pause must be recorded in App.isPhoneMusicPlaying.
        shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);

        controller.pause();
        assertTrue(App.isPhoneMusicPlaying);
        // While paused, two seconds pass and the 1000 ms movie is still there, so the pause holds
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(App.video);
        controller.stop();
        assertTrue(App.isStopped);

        // After resume, two seconds are enough for the movie to end and App.video to be cleared.
        controller.restart().resume();
        assertFalse(App.isStopped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(App.video);
    }

    @Test
    public void finishingTearsTheGameDown() throws Exception {
        ActivityController<Start> controller = RunGame.launch(true);
        // A connected socket wrapped in a BluetoothService gives destroy something to close and
        // clear.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        socket.connect();
        DefaultActivity.mBluetoothService = new BluetoothService(socket);
        App app = App.instance;
        // App registers itself for sensor events at launch; the same instance is checked after
        // destroy.
        assertTrue(shadowOf(App.sensorManager).hasListener(app));

        // finish comes first so the lifecycle runs as a finishing activity. Then every teardown
        // step below is checked.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(shadowOf(App.sensorManager).hasListener(app));
        assertNull(App.video);
        assertFalse(socket.isConnected());
        assertNull(DefaultActivity.mBluetoothService);
        assertTrue(EngineCalls.calls.contains("onExit"));
    }

    @Test
    public void theRatePromptComesFromTheFifthLaunchUntilNever() throws Exception {
        // The flag is set only for the launch, which counts as launch one. The loop adds launches
        // two to four directly, and no dialog may appear yet.
        App.USE_APPRATER = true;
        Start activity = RunGame.launch(true).get();
        App.USE_APPRATER = false;
        for (int launch = 2; launch < 5; launch++) {
            AppRater.app_launched(activity);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The fifth launch must show the prompt titled Rate Game.
        AppRater.app_launched(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Game", shadowOf(prompt).getTitle().toString());
        // After the negative button, a sixth launch must add no dialog, so exactly one has been
        // shown.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppRater.app_launched(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
