/*
 * Plays short sounds through one static SoundPool that all instances share. mSoundPoolMap maps
 * each game id to a SoundStream holding the sample id, the current stream id (playID), volume,
 * rate, loop count and state flags. loadSound starts an asynchronous load, and onLoadComplete
 * marks the matching entry as prepared. play, pause, resume, stop and release act only on prepared
 * entries. Every method except getVolume reads the id's entry without a null check, so the id must
 * have been loaded first.
 */
package com.talbedor.engine;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("UseSparseArrays")
@SuppressWarnings("deprecation")
public class SoundPoolSound extends SoundEffect implements SoundPool.OnLoadCompleteListener
{
	private static SoundPool soundPoolPlayer = null;
	private static ConcurrentHashMap<Integer, SoundStream> mSoundPoolMap = new ConcurrentHashMap<Integer, SoundStream>();

	public SoundPoolSound()
	{
		super();

		// An instance made while there is no pool creates it and becomes its load listener.
		if (soundPoolPlayer == null)
		{
			// At most 16 streams play at once, all on the music stream.
			soundPoolPlayer = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
			soundPoolPlayer.setOnLoadCompleteListener(this);
		}
	}

	public static void loadSound(int id, String path)
	{
		int fileIndex = packedFileIndex(path);

		// The pool is released with its last sound, so a later load makes a new one.
		if (soundPoolPlayer == null)
		{
			new SoundPoolSound();
		}

		// A path missing from the archive adds no entry for the id.
		if (fileIndex > -1)
		{
			try
			{
				AssetFileDescriptor assetDesc = openPackedFile(fileIndex);

				// load returns at once with the sample id and decodes in the background. Priority
				// 1.
				SoundStream outStream = new SoundStream(soundPoolPlayer.load(assetDesc.getFileDescriptor(),
							assetDesc.getStartOffset() + App.filesOffset[fileIndex], App.filesSize[fileIndex], 1));
				outStream.name = path;

				mSoundPoolMap.put(id, outStream);
				
				assetDesc.close();
			}
			catch (Exception e)
			{
				// Only a pool that no other sound uses is released. The id keeps an entry that
				// never becomes prepared, as when SoundPool refuses the file.
				if (soundPoolPlayer != null && mSoundPoolMap.isEmpty())
				{
					soundPoolPlayer.release();
					soundPoolPlayer = null;
				}
				mSoundPoolMap.put(id, new SoundStream(0));

				e.printStackTrace();
				System.out.println("create player error: " + e.toString());
			}
		}
	}

	@Override
	public void play(int id)
	{
		// Before onLoadComplete, or after a failed load, play does nothing.
		if (soundPoolPlayer != null && mSoundPoolMap.get(id).isPrepared)
		{
			mSoundPoolMap.get(id).playID = 0;
			// SoundPool.play returns 0 on failure, so it is tried up to 3 times for a stream id.
			for (int tries = 0; tries < 3 && mSoundPoolMap.get(id).playID == 0; tries++) {
				// Uses the stored volume, loop count and rate, so values set before play take
				// effect. The returned stream id is kept for the later pause, stop and setter
				// calls.
				mSoundPoolMap.get(id).playID =
						soundPoolPlayer.play(mSoundPoolMap.get(id).id, mSoundPoolMap.get(id).streamVolume, 
							mSoundPoolMap.get(id).streamVolume, 1, mSoundPoolMap.get(id).shouldLooping, 
							mSoundPoolMap.get(id).playbackRate);
			}

			System.out.println("Playing " + mSoundPoolMap.get(id).name);
			mSoundPoolMap.get(id).isPaused = false;
			mSoundPoolMap.get(id).wasStopped = false;
		}
	}

	@Override
	public void pause(int id)
	{
		if (soundPoolPlayer != null && mSoundPoolMap.get(id).isPrepared)
		{
			soundPoolPlayer.pause(mSoundPoolMap.get(id).playID);
			mSoundPoolMap.get(id).isPaused = true;
			System.out.println("Pause " + mSoundPoolMap.get(id).name);
		}
	}

	@Override
	public void resume(int id)
	{
		if (soundPoolPlayer != null && mSoundPoolMap.get(id).isPrepared)
		{
			soundPoolPlayer.resume(mSoundPoolMap.get(id).playID);
			mSoundPoolMap.get(id).isPaused = false;
			System.out.println("Resume " + mSoundPoolMap.get(id).name);
		}
	}

	@Override
	public void stop(int id)
	{
		if (soundPoolPlayer != null && mSoundPoolMap.get(id).isPrepared)
		{
			soundPoolPlayer.stop(mSoundPoolMap.get(id).playID);
			// Cleared so that later setVolume, setLoop or setRate calls find no stream to act on.
			mSoundPoolMap.get(id).playID = 0;
			System.out.println("Stop " + mSoundPoolMap.get(id).name);
			mSoundPoolMap.get(id).isPaused = false;
			mSoundPoolMap.get(id).wasStopped = true;
		}
	}

	@Override
	public void release(int id)
	{
		if (soundPoolPlayer != null && mSoundPoolMap.get(id).isPrepared)
		{
			soundPoolPlayer.stop(mSoundPoolMap.get(id).playID);
			// The shared pool is released and dropped only with its last sound; loadSound makes
			// a new one.
			soundPoolPlayer.unload(mSoundPoolMap.get(id).id);
			// The size is read before the remove, so 1 means this id is the last entry.
			if (mSoundPoolMap.size() == 1)
			{
				soundPoolPlayer.release();
				soundPoolPlayer = null;
			}
			mSoundPoolMap.remove(id);
		}
	}

	@Override
	public boolean isPlaying(int id)
	{
		// Only looping sounds can report true, because nothing here tracks when a one-shot sample
		// ends. A looping sound counts as playing until paused or stopped.
		if (mSoundPoolMap.get(id).shouldLooping == -1)
		{
			if (soundPoolPlayer != null)
			{
				if (mSoundPoolMap.get(id).isPaused || mSoundPoolMap.get(id).wasStopped)
					return false;
				else
					return true;
			}
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setLooping(int id, boolean shouldLoop)
	{
		if (soundPoolPlayer != null)
		{
			if (shouldLoop)
			{
				// In SoundPool, -1 loops forever and 0 plays once.
				mSoundPoolMap.get(id).shouldLooping = -1;
			}
			else
			{
				mSoundPoolMap.get(id).shouldLooping = 0;
			}

			// Applies to the stream now playing, and is stored for the next play.
			soundPoolPlayer.setLoop(mSoundPoolMap.get(id).playID, mSoundPoolMap.get(id).shouldLooping);
			System.out.println("Set loop: " + mSoundPoolMap.get(id).name + " (" + shouldLoop + ")");
		}
	}

	@Override
	public void setPitch(int id, float pitch)
	{
		if (soundPoolPlayer != null)
		{
			mSoundPoolMap.get(id).playbackRate = pitch; // 0.5f - 2.0f
			soundPoolPlayer.setRate(mSoundPoolMap.get(id).playID, mSoundPoolMap.get(id).playbackRate);
		}
	}

	@Override
	public void setVolume(int id, int volumePercent)
	{
		if (soundPoolPlayer != null)
		{
			// 80 percent becomes 0.8f on both channels, applied now and on the next play.
			float volume = volumePercent / 100.0f;
			mSoundPoolMap.get(id).streamVolume = volume;

			soundPoolPlayer.setVolume(mSoundPoolMap.get(id).playID, mSoundPoolMap.get(id).streamVolume,
					mSoundPoolMap.get(id).streamVolume);
		}
	}

	@Override
	public float getTimeLeft(int id)
	{
		return 0.0f;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		// Every entry holding this sample id is marked. Error entries hold sample id 0, which
		// SoundPool never returns, so they stay unprepared.
		for (SoundStream outStream : mSoundPoolMap.values())
		{
			if (outStream.id == sampleId)
			{
				outStream.isPrepared = true;
			}
        }
	}
	
	@Override
	public int getVolume(int id)
	{
		// An id with no entry reads as 0, so muting in Sound skips it.
		if (mSoundPoolMap.get(id) != null)
		{
			return (int)(mSoundPoolMap.get(id).streamVolume * 100.0f);
		}
		else
		{
			return 0;
		}
	}
}
