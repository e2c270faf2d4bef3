/*
 * Checks which intro movie Start plays and how the loop waits for it. A file-descriptor transform
 * turns each MediaPlayer source into the text at plus its offset. The last created player can then
 * be matched with the asset's start offset in the APK. The default HVGA screen gets intro.mp4 and
 * a larger screen gets introWide.m4v. Frames reach the engine only once the movie ends and its
 * surface is removed.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.talbedor.speedball2.RunGame;
import com.talbedor.speedball2.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class MovieTest {
    /**
     * Filled in creation order by the create listener; the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Start launchAndCheckTheMovie(String expected) throws Exception {
        // Maps a descriptor and offset to a comparable source, for example offset 512 to at 512.
        DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Start activity = RunGame.launch(true).get();
        long offset = activity.getAssets().openFd(expected).getStartOffset();
        // The newest player must read from the expected asset's own offset.
        assertEquals(DataSource.toDataSource("at " + offset), players.get(players.size() - 1).getDataSource());
        return activity;
    }

    @Test
    public void theHvgaProfilePlaysIntroMp4WhileTheLoopWaits() throws Exception {
        launchAndCheckTheMovie("intro.mp4");
        // Child 0 is App itself, so the movie surface is child 1.
        SurfaceView screen = (SurfaceView) App.viewGroup.getChildAt(1);
        EngineCalls.calls.clear();
        // A frame during the movie may make no engine call.
        RunGame.renderer().onDrawFrame(RunGame.gl());
        assertTrue(EngineCalls.calls.isEmpty());

        // Two seconds pass the 1000 ms movie: the video is cleared, its surface leaves the tree
        // and the next frame reaches the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(App.video);
        assertNull(screen.getParent());
        RunGame.renderer().onDrawFrame(RunGame.gl());
        assertFalse(EngineCalls.calls.isEmpty());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void otherProfilesPlayIntroWide() throws Exception {
        launchAndCheckTheMovie("introWide.m4v");
    }

    @Test
    public void aMissingMovieLeavesTheGameRunning() throws Exception {
        RunGame.launch(true);
        // The intro is stopped first, so a failed play cannot leave the old video in App.video.
        App.video.stop();
        App.playMovie("missing.mp4");
        assertNull(App.video);
    }
}
