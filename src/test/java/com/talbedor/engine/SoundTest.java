/*
 * Checks Sound's routing of each load to a SoundPool, a MediaPlayer or a Wave player, and how
 * those players play, pause, resume, mute and fail. Setup replaces App's packed-file table with
 * four parallel arrays. Every MediaPlayer is made to act on a wrong state as a device does and is
 * collected in creation order. Teardown resets the MediaPlayer-only setting and unloads every
 * sound id the tests use, because Sound keeps its sounds in static state.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.talbedor.speedball2.RunGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The packed files as the engine lists them: click.ogg and tone.wav lie in the APK's f1, theme.ogg
 * in f2, which only the main expansion file holds, and lost.ogg in f9, which nothing holds.
 * MediaPlayers act on a wrong state as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class SoundTest {
    /**
     * Index 0 is the first MediaPlayer created after setup, which is theme.ogg's in each test that
     * reads it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startGameAndListPackedFiles() throws Exception {
        RunGame.launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Entry i of each array describes one file. For example, tone.wav lies in packed file 1 at
        // offset 16 with 4044 bytes, and filesNumber gives the count of 4.
        App.filesNames = new String[] {"click.ogg", "tone.wav", "theme.ogg", "lost.ogg"};
        App.filesId = new int[] {1, 1, 2, 9};
        App.filesOffset = new int[] {0, 16, 1000, 0};
        App.filesSize = new int[] {16, 4044, 2000000, 16};
        App.filesNumber = 4;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @After
    public void unloadSounds() {
        App.USE_ONLY_MEDIAPLAYER = false;
        new SoundPoolSound().onLoadComplete(null, 0, 0);
        // Ids 0 through 256 are covered because 256 is the highest id any test loads.
        for (int id = 0; id <= 256; id++) {
            Sound.soundUnload(id);
        }
    }

    @Test
    public void eachPlayerPlaysPausesAndResumes() {
        // By the routing checked below, id 1 is pooled, id 2 uses a MediaPlayer and id 3 a Wave
        // player. Pool loading is marked complete right after click.ogg.
        Sound.sfxSoundLoad("click.ogg", 1, true, 100);
        new SoundPoolSound().onLoadComplete(null, 0, 0);
        Sound.sfxSoundLoad("theme.ogg", 2, true, 100);
        Sound.sfxSoundLoad("tone.wav", 3, true, 100);

        for (int id = 1; id <= 3; id++) {
            Sound.soundPlay(id);
            assertTrue(Sound.soundIsPlaying(id));
        }
        Sound.pauseAllSounds();
        // For the MediaPlayer, playing() reads the real player, because Sound's own flag would
        // still say playing after a pause.
        assertEquals(Arrays.asList(false, false, false), playing());
        Sound.resumeAllSounds();
        assertEquals(Arrays.asList(true, true, true), playing());
        for (int id = 1; id <= 3; id++) {
            Sound.soundStop(id);
            assertFalse(Sound.soundIsPlaying(id));
            Sound.soundPlay(id);
            assertTrue(Sound.soundIsPlaying(id));
        }
    }

    /** MediaPlayerSound tells playing from its own flag, which a pause keeps: its player tells. */
    private List<Boolean> playing() {
        // The middle value comes from the MediaPlayer's shadow, not from Sound.soundIsPlaying(2).
        return Arrays.asList(Sound.soundIsPlaying(1), players.get(0).isReallyPlaying(), Sound.soundIsPlaying(3));
    }

    /** A looping pooled sound counts as playing from its load, a Wave once played. */
    private static String player(int id) {
        // Launch gives every source 1000 ms of media, and only a MediaPlayer-backed sound is
        // expected to report 1.0 here. Each test calls this once per id, since it may start the
        // sound.
        if (Sound.getSoundTimeLeft(id) == 1.0f) {
            return "MediaPlayer";
        }
        if (Sound.soundIsPlaying(id)) {
            return "SoundPool";
        }
        Sound.soundPlay(id);
        return Sound.soundIsPlaying(id) ? "Wave" : "none";
    }

    @Test
    public void loadsRouteByNameSizeAndSetting() {
        // The expected routes are as follows. Small click.ogg (16 bytes) is pooled, 2,000,000-byte
        // theme.ogg goes to a MediaPlayer and tone.wav to Wave. The force call pools theme.ogg
        // anyway. The msx loads put click.ogg on a MediaPlayer and tone.wav on Wave. With the
        // MediaPlayer-only setting, tone.wav goes to a MediaPlayer. missing.ogg is not in the
        // table and gets no player.
        Sound.sfxSoundLoad("click.ogg", 4, true, 100);
        Sound.sfxSoundLoad("theme.ogg", 5, true, 100);
        Sound.sfxSoundLoad("tone.wav", 6, true, 100);
        Sound.sfxSoundLoadForceSoundpool("theme.ogg", 7, true, 100);
        Sound.msxSoundLoad("click.ogg", 8, true, 100);
        Sound.msxSoundLoad("tone.wav", 9, true, 100);
        App.USE_ONLY_MEDIAPLAYER = true;
        Sound.sfxSoundLoad("tone.wav", 10, true, 100);
        Sound.sfxSoundLoad("missing.ogg", 11, true, 100);
        assertEquals(Arrays.asList("SoundPool", "MediaPlayer", "Wave", "SoundPool", "MediaPlayer", "Wave", "MediaPlayer", "none"),
                Arrays.asList(player(4), player(5), player(6), player(7), player(8), player(9), player(10), player(11)));
    }

    @Test
    public void muteKeepsEachSavedLevelThroughARepeatedMute() {
        Sound.sfxSoundLoad("theme.ogg", 2, false, 100);
        Sound.sfxSoundLoad("click.ogg", 4, false, 100);
        Sound.sfxSoundLoad("click.ogg", 5, false, 100);
        // Levels run 0 to 100: 60 for all, then 40 for id 4, so a MediaPlayer is expected at 0.6.
        Sound.setAllSoundsVolume(60);
        Sound.soundSetVolume(4, 40);
        Sound.muteAllSoundsVolume();
        assertEquals(0.0f, players.get(0).getLeftVolume(), 0.0f);
        // A second mute must not save the muted 0 over the levels saved by the first; the restore
        // then brings back 60 and 40.
        Sound.muteAllSoundsVolume();
        Sound.setAllSoundsVolumeAfterMute();
        assertEquals(0.6f, players.get(0).getLeftVolume(), 0.0f);
        SoundPoolSound pool = new SoundPoolSound();
        assertEquals(Arrays.asList(40, 60), Arrays.asList(pool.getVolume(4), pool.getVolume(5)));
    }

    @Test
    public void pooledSoundsOutliveAFailedLoadAndTheUnloadOfAnother() {
        // lost.ogg lies in f9, which nothing holds, so its load fails. Setting its pitch must
        // still not throw.
        Sound.sfxSoundLoad("lost.ogg", 5, false, 100);
        Sound.soundSetPitch(5, 1.5f);
        Sound.sfxSoundLoad("click.ogg", 1, true, 100);
        // Ids 1 and 4 load the same file; unloading id 4 must leave id 1 playable.
        Sound.sfxSoundLoad("click.ogg", 4, true, 100);
        new SoundPoolSound().onLoadComplete(null, 0, 0);
        Sound.soundUnload(4);
        Sound.soundPlay(1);
        assertTrue(Sound.soundIsPlaying(1));
    }

    /** A pool that has no stream to give, and fails the test once asked 100 times. */
    @Implements(SoundPool.class)
    public static class RefusingSoundPool extends ShadowSoundPool {
        /**
         * Counts the calls to _play within one test.
         */
        private int plays;

        @Override
        @Implementation
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            // The pool never gives a stream, so soundPlay must stop retrying before the 100th
            // call.
            assertTrue(++plays < 100);
            return 0;
        }
    }

    @Test
    @Config(shadows = {EngineCalls.class, RefusingSoundPool.class})
    public void playGivesUpWhenThePoolRefusesAStream() {
        Sound.sfxSoundLoad("click.ogg", 1, false, 100);
        new SoundPoolSound().onLoadComplete(null, 0, 0);
        Sound.soundPlay(1);
    }

    @Test
    public void mediaPlayerRestartsEndsAndSurvivesAnError() {
        Sound.sfxSoundLoad("theme.ogg", 2, false, 100);
        Sound.soundPlay(2);
        // After 500 ms of the 1000 ms media, a second play restarts it, so the full 1.0 is left
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Sound.soundPlay(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, Sound.getSoundTimeLeft(2), 0.0f);
        assertTrue(Sound.soundIsPlaying(2));
        // Another 1500 ms passes the end, so the sound has stopped; a new play must start the real
        // player again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(Sound.soundIsPlaying(2));
        Sound.soundPlay(2);
        assertTrue(players.get(0).isReallyPlaying());

        // A 1000 ms media with an error scheduled 100 ms in. This listener sets device-like state
        // handling but does not add to players.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(1000, 0);
        failing.scheduleErrorAtOffset(100, 1, 0);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> failing);
        ShadowMediaPlayer.setCreateListener(
                (player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Sound.sfxSoundLoad("theme.ogg", 256, false, 100);
        Sound.soundPlay(256);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Played again after the error, the sound must be playing again.
        Sound.soundPlay(256);
        assertTrue(Sound.soundIsPlaying(256));
    }
}
