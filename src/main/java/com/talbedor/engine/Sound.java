/*
 * Keeps a static table of sound backends for ids 0 to 256 and sends every sound call on to the
 * backend in that slot. Loading picks the backend from the path and the size in the packed
 * archive. A .wav file goes to Wave, a file of at most 1,000,000 bytes on Froyo or later goes to
 * the one shared SoundPoolSound, and anything else goes to MediaPlayerSound. The id is passed
 * along because the shared SoundPoolSound fills many slots and finds its stream by id. Muting
 * saves each id's volume in lastVolume for the later unmute.
 */
package com.talbedor.engine;

import android.os.Build;

import java.util.Arrays;

public class Sound
{
	private static final int SFX_MAX = 256;
	/**
	 * One extra slot, so index SFX_MAX is valid.
	 */
	private static SoundEffect[] sfxGlobal = new SoundEffect[SFX_MAX+1];
	/**
	 * Built when the class loads, which creates the shared SoundPool.
	 */
	private static SoundPoolSound soundPoolSound = new SoundPoolSound();
	private static boolean alreadyMuted = false;
	/**
	 * Volume in percent to come back to after a mute, per id, since one SoundPoolSound serves
	 * many ids.
	 */
	private static int[] lastVolume = new int[SFX_MAX+1];

	static
	{
		Arrays.fill(lastVolume, 100);
	}

	public static void sfxSoundLoad(String path, int Id, boolean shouldLoop, int volume)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			// The path must equal an entry in App.filesNames. With no match nothing is loaded and
			// the slot keeps its old value. With duplicate names the last match wins.
			for (int i = 0; i < App.filesNumber; i++)
			{
				if (App.filesNames[i].compareTo(path) == 0)
				{
					System.out.println("Sound " + path + " waży: " + App.filesSize[i]);

					if (path.endsWith(".wav") && !App.USE_ONLY_MEDIAPLAYER)
					{
						Wave mWave = new Wave(path);

						mWave.setLooping(Id, shouldLoop);
						mWave.setVolume(Id, volume);
						sfxGlobal[Id] = mWave;
					}
					else
					{
						// For example, a 600 KB file on API 8 or later goes to SoundPool and a 2
						// MB file goes to MediaPlayer. USE_ONLY_MEDIAPLAYER sends every file here
						// to MediaPlayer, .wav files included.
						if (App.filesSize[i] <= 1000000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !App.USE_ONLY_MEDIAPLAYER)
						{
							SoundPoolSound.loadSound(Id, path);

							soundPoolSound.setLooping(Id, shouldLoop);
							soundPoolSound.setVolume(Id, volume);
							sfxGlobal[Id] = soundPoolSound;
						}
						else
						{
							MediaPlayerSound mpSound = new MediaPlayerSound(path);

							mpSound.setLooping(Id, shouldLoop);
							mpSound.setVolume(Id, volume);
							sfxGlobal[Id] = mpSound;
						}
					}
				}
			}
		}
	}
	
	public static void sfxSoundLoadForceSoundpool(String path, int Id, boolean shouldLoop, int volume)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			for (int i = 0; i < App.filesNumber; i++)
			{
				if (App.filesNames[i].compareTo(path) == 0)
				{
					System.out.println("Sound " + path + " waży: " + App.filesSize[i]);
					
					// Skips the size and API checks of sfxSoundLoad.
					SoundPoolSound.loadSound(Id, path);

					soundPoolSound.setLooping(Id, shouldLoop);
					soundPoolSound.setVolume(Id, volume);
					sfxGlobal[Id] = soundPoolSound;
				}
			}
		}
	}

	public static void msxSoundLoad(String path, int Id, boolean shouldLoop, int volume)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			// Does no lookup in App.filesNames and ignores USE_ONLY_MEDIAPLAYER. A path missing
			// from the archive leaves a MediaPlayerSound with no player.
			if (path.endsWith(".wav"))
			{
				Wave mWave = new Wave(path);

				mWave.setLooping(Id, shouldLoop);
				mWave.setVolume(Id, volume);
				sfxGlobal[Id] = mWave;
			}
			else
			{
				MediaPlayerSound mpSound = new MediaPlayerSound(path);

				mpSound.setLooping(Id, shouldLoop);
				mpSound.setVolume(Id, volume);
				sfxGlobal[Id] = mpSound;
			}
		}
	}

	public static boolean soundIsPlaying(int Id)
	{
		boolean isPlaying = false;

		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				// An id out of range or an empty slot reads as not playing. getSoundTimeLeft below
				// gives 0 in the same cases.
				isPlaying = sfxGlobal[Id].isPlaying(Id);
			}
		}

		return isPlaying;
	}

	public static void soundPlay(int Id)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].play(Id);
			}
		}
	}

	public static void soundStop(int Id)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].stop(Id);
			}
		}
	}

	public static void soundPause(int Id)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].pause(Id);
			}
		}
	}

	public static void soundResume(int Id)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].resume(Id);
			}
		}
	}

	public static void soundSetVolume(int Id, int volumePercent)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].setVolume(Id, volumePercent);
			}
		}
	}

	public static void soundSetPitch(int Id, float pitch)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].setPitch(Id, pitch);
			}
		}
	}

	public static void soundUnload(int Id)
	{
		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				sfxGlobal[Id].release(Id);
				// The slot is emptied, so later calls for this id do nothing until it is loaded
				// again.
				sfxGlobal[Id] = null;
			}
		}
	}

	public static float getSoundTimeLeft(int Id)
	{
		float timeLeft = 0.0f;

		if (Id <= SFX_MAX && Id >= 0)
		{
			if (sfxGlobal[Id] != null)
			{
				timeLeft = sfxGlobal[Id].getTimeLeft(Id);
			}
		}

		return timeLeft;
	}

	public static void pauseAllSounds()
	{
		// The shared SoundPoolSound fills many slots and is called once per id, so each of its
		// streams is paused.
		for (int i = 0; i < sfxGlobal.length; i++)
		{
			if (sfxGlobal[i] != null)
			{
				sfxGlobal[i].pause(i);
			}
		}
	}

	public static void resumeAllSounds()
	{
		for (int i = 0; i < sfxGlobal.length; i++)
		{
			if (sfxGlobal[i] != null)
			{
				sfxGlobal[i].resume(i);
			}
		}
	}

	public static void setAllSoundsVolume(int volumePercent)
	{
		for (int i = 0; i < sfxGlobal.length; i++)
		{
			if (sfxGlobal[i] != null)
			{
				// Recorded so that an unmute after a later mute comes back to this level.
				lastVolume[i] = volumePercent;
				sfxGlobal[i].setVolume(i, volumePercent);
			}
		}
	}
	
	public static void muteAllSoundsVolume()
	{
		// A second mute in a row does nothing, so the saved volumes are not overwritten with 0.
		if (!alreadyMuted)
		{
			alreadyMuted = true;
			for (int i = 0; i < sfxGlobal.length; i++)
			{
				if (sfxGlobal[i] != null)
				{
					// Only audible sounds are saved and muted: a sound at 70 saves 70 and is set
					// to 0.
					if (sfxGlobal[i].getVolume(i) > 0)
					{
						System.out.println("LAST VOL w MUTE: " + sfxGlobal[i].getVolume(i));
						lastVolume[i] = sfxGlobal[i].getVolume(i);
						sfxGlobal[i].setVolume(i, 0);
					}
				}
			}
		}
	}

	public static void setAllSoundsVolumeAfterMute()
	{
		for (int i = 0; i < sfxGlobal.length; i++)
		{
			if (sfxGlobal[i] != null)
			{
				// Only sounds now quieter than their saved level are raised. If none is,
				// alreadyMuted stays true and the next mute does nothing.
				if (lastVolume[i] > sfxGlobal[i].getVolume(i))
				{
					System.out.println("LAST VOL w Resume: " + lastVolume[i]);
					sfxGlobal[i].setVolume(i, lastVolume[i]);
					alreadyMuted = false;
				}
			}
		}
	}
}
