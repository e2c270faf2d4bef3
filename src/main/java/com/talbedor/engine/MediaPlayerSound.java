/*
 * Plays one sound from the packed asset archive through a single Android MediaPlayer. createPlayer
 * opens only that file's byte range: the asset's start offset plus App.filesOffset, for
 * App.filesSize bytes. It applies the remembered looping and volume, so a rebuilt player keeps
 * them. A stop, an error callback, or a call that throws releases the player and rebuilds it from
 * mFileName. When the path is not in the archive or preparing fails, the player is null and every
 * method does nothing. The playing and paused flags carry state between calls.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerSound extends SoundEffect implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener
{
	private String mFileName = null;
	private MediaPlayer mediaPlayer;
	private float streamVolume = 1.0f;
	private boolean shouldLooping = false;
	/**
	 * Set by play and cleared by stop and onCompletion, so it stays true while paused.
	 */
	private boolean isPlaying = false;

	public MediaPlayerSound(String path)
	{
		super();
		
		this.mFileName = path;
		mediaPlayer = createPlayer(path);
	}

	/**
	 * Looping and volume are set before the data source so they survive a rebuild. prepare()
	 * blocks until the player can start.
	 */
	private MediaPlayer createPlayer(String path)
	{
		MediaPlayer newPlayer = null;
		
		int fileIndex = packedFileIndex(path);
		
		if (fileIndex > -1)
		{
			newPlayer = new MediaPlayer();

			newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			newPlayer.setOnErrorListener(this);
			newPlayer.setOnCompletionListener(this);
			newPlayer.setLooping(shouldLooping);
			newPlayer.setVolume(streamVolume, streamVolume);

			try
			{
				AssetFileDescriptor assetDesc = openPackedFile(fileIndex);
			
				newPlayer.setDataSource(assetDesc.getFileDescriptor(), assetDesc.getStartOffset()
						+ App.filesOffset[fileIndex], App.filesSize[fileIndex]);
				newPlayer.prepare();
				assetDesc.close();
			}
			catch (Exception e)
			{
				// A half-built player is released, so failure leaves the field null rather than
				// unusable.
				newPlayer.release();
				e.printStackTrace();
				newPlayer = null;
			}
		}

		return newPlayer;
	}

	@Override
	public void play(int Id)
	{
		if (mediaPlayer != null)
		{
			try
			{
				// A sound that is already playing is restarted from its start rather than ignored.
				if (isPlaying(Id))
				{
					mediaPlayer.seekTo(0);
				}
	
				mediaPlayer.start();
				isPaused = false;
				isPlaying = true;
			}
			catch (Exception err)
			{
				// After a failure the player is rebuilt, but the flags keep their old values.
				mediaPlayer.reset();
				mediaPlayer.release();
				if (mFileName != null)
				{
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void pause(int Id)
	{
		if (mediaPlayer != null)
		{
			try
			{
				if (isPlaying(Id))
				{
					// Pausing twice does nothing, and a sound that is not playing is never paused.
					if (!isPaused)
					{
						mediaPlayer.pause();
						isPaused = true;
					}
				}
			}
			catch (Exception err)
			{
				mediaPlayer.reset();
				mediaPlayer.release();
				if (mFileName != null)
				{
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void resume(int Id)
	{
		if (mediaPlayer != null)
		{
			try
			{
				// Only a pause set by pause() is undone here. A stopped or completed sound stays
				// silent until play.
				if (isPaused)
				{
					mediaPlayer.start();
					isPaused = false;
				}
			}
			catch (Exception err)
			{
				mediaPlayer.reset();
				mediaPlayer.release();
				if (mFileName != null)
				{
					mediaPlayer = createPlayer(mFileName);
				}
			}
		}
	}

	@Override
	public void stop(int Id)
	{
		if (mediaPlayer != null)
		{
			// Releases the player and builds a fresh one from mFileName, so that the next play
			// starts the sound again from its beginning.
			mediaPlayer.release();
			mediaPlayer = createPlayer(mFileName);
			isPaused = false;
			isPlaying = false;
		}
	}

	@Override
	public void release(int Id)
	{
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// After this the field is null, so every later call does nothing until a new instance
			// is built.
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			
			mediaPlayer = null;
		}
	}

	@Override
	public boolean isPlaying(int Id)
	{
		// Id 256 asks the player itself, which reports false while paused. Any other id returns
		// the stored flag.
		if (mediaPlayer != null && Id==256)
		{
			return mediaPlayer.isPlaying();
		}
		else
		{
			if (mediaPlayer != null)
			{
				return isPlaying;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public void setLooping(int Id, boolean shouldLoop)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setLooping(shouldLoop);
			// Kept only while a player exists, so it can be applied again by createPlayer.
			shouldLooping = shouldLoop;
		}
	}

	@Override
	public void setPitch(int Id, float pitch)
	{
	}

	@Override
	public void setVolume(int Id, int volumePercent)
	{
		if (mediaPlayer != null)
		{
			// 50 percent becomes 0.5f on both channels. getVolume turns it back into 50.
			float volume = volumePercent / 100.0f;
			mediaPlayer.setVolume(volume, volume);
			streamVolume = volume;
		}
	}

	@Override
	public float getTimeLeft(int Id)
	{
		if (mediaPlayer == null)
		{
			return 0.0f;
		}

		// Milliseconds to seconds: a duration of 120000 and a position of 30000 give 90.0.
		return (float)(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/1000; // w sekundach
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		mp.reset();
		mp.release();
		if (mFileName != null)
		{
			mediaPlayer = createPlayer(mFileName);
		}

		// Returning false makes MediaPlayer call onCompletion as well, which then clears the
		// flags.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Prepared again after the stop, so that the next play starts from the beginning. After
		// onError the player is already released, and only the flags are cleared.
		try
		{
			mp.stop();
			mp.prepare();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		isPaused = false;
		isPlaying = false;
	}
	
	@Override
	public int getVolume(int Id)
	{
		return (int)(streamVolume * 100.0f);
	}
}
