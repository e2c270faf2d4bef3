/*
 * Drives the game loop by hand: each test launches Start with the expansion file, lets the intro
 * movie end and clears the recorded engine calls. It then calls the renderer, the sensor
 * listeners, the text field and key dispatch directly. The renderer's callbacks run in GL order:
 * surface created, surface changed, then frames. The first frame is expected to report the size
 * given to onSurfaceChanged through onInit.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.talbedor.speedball2.RunGame;
import com.talbedor.speedball2.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class GameLoopTest {
    private Start activity;

    @Before
    public void startGameAfterTheMovie() throws Exception {
        activity = RunGame.launch(true).get();
        // Two seconds outlast the 1000 ms of media that launch gives every source, so the intro is
        // over; the clear then drops the calls made during launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EngineCalls.calls.clear();
    }

    @Test
    public void surfaceFramesAndLostContext() {
        DefaultRenderer renderer = RunGame.renderer();
        renderer.onSurfaceCreated(RunGame.gl(), null);
        renderer.onSurfaceChanged(RunGame.gl(), 480, 320);
        assertEquals(480, App.screenWidth);
        assertEquals(320, App.screenHeight);

        // The values are 1 g, 0 and -2 g. The assertion below expects each axis negated and scaled
        // to g: 9.80665 becomes -1.0, 0 becomes -0.0 and -19.6133 becomes 2.0.
        shadowOf(App.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {9.80665f, 0f, -19.6133f}).build());
        long start = System.currentTimeMillis();
        App.lastTime = start;
        renderer.onDrawFrame(RunGame.gl());
        // The frame must leave App.lastTime at least 39 ms after the start time set just before
        // it.
        assertTrue(App.lastTime - start >= 39);
        assertEquals(Arrays.asList("onInit 480 320", "onRun -1.0 -0.0 2.0", "onDraw3D", "onDraw2D"), EngineCalls.calls);

        // Only reloadImages is expected over the next three frames. The stopped frame and the
        // frame during the movie add nothing, and the frame after a second onSurfaceCreated
        // reloads images with no engine step.
        EngineCalls.calls.clear();
        App.isStopped = true;
        renderer.onDrawFrame(RunGame.gl());
        App.isStopped = false;
        App.playMovie("intro.mp4");
        renderer.onDrawFrame(RunGame.gl());
        App.video.stop();
        renderer.onSurfaceCreated(RunGame.gl(), null);
        renderer.onDrawFrame(RunGame.gl());
        assertEquals(Arrays.asList("reloadImages"), EngineCalls.calls);
    }

    @Test
    public void textEntryEndsOnDoneWithTheCleanedText() {
        App.showTextInput();
        assertEquals(App.viewGroup, App.editTextGroup.getParent());
        assertTrue(App.editText.hasFocus());

        // With nothing typed, Done is expected to give PLAYER. The group leaves the view tree, and
        // the engine gets the text on the next frame, not inside onEditorAction.
        App.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RunGame.renderer().onDrawFrame(RunGame.gl());
        assertEquals("PLAYER", App.editText.getText().toString());
        assertNull(App.editTextGroup.getParent());
        assertEquals("onTextInputEnd PLAYER", EngineCalls.calls.get(0));

        App.showTextInput();
        App.editText.setText("joe-9!");
        App.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RunGame.renderer().onDrawFrame(RunGame.gl());
        // The first Done and its frame left entries 0 to 3. Here joe-9! is expected as JOE9:
        // letters upper-cased, with the hyphen and exclamation mark removed.
        assertEquals("onTextInputEnd JOE9", EngineCalls.calls.get(4));
    }

    private void pressBack() {
        // Both halves of the press are sent, so the down and the up reach the engine as separate
        // calls.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesToTheEngineUnlessLeftForTheSystem() {
        pressBack();
        // Key code 4 is KEYCODE_BACK. Neither event may finish the activity while the engine takes
        // back.
        assertEquals(Arrays.asList("onKeyEvent 4 true", "onKeyEvent 4 false"), EngineCalls.calls);
        assertFalse(activity.isFinishing());

        // The flag is reset right after, so later tests see back going to the engine again.
        App.isBackLeftForSystem = true;
        pressBack();
        App.isBackLeftForSystem = false;
        assertTrue(activity.isFinishing());
    }
}
