/*
 * Loads one packed .wav entry into memory and scans its RIFF chunks for the format and the sample
 * data. It then copies the samples into one static AudioTrack. The SoundEffect methods drive that
 * single track, so the Id argument is ignored. When the entry is missing or loading fails,
 * audioTrack stays null and every method does nothing, or returns zero or false.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A .wav entry of the packed files, played from memory through a static AudioTrack. The RIFF
 * header gives the channels, the rate and the sample size (8 or 16 bits).
 */
public class Wave extends SoundEffect
{
	/**
	 * Compared with the chunk id, which is read as a little-endian int at the start of each chunk
	 * header.
	 */
	private static final int FMT_CHUNK = 0x20746d66;
	private static final int DATA_CHUNK = 0x61746164;

	private AudioTrack audioTrack = null;
	private int sampleRate;
	/**
	 * Starts equal to sampleRate and follows setPitch. getTimeLeft divides by it, so the time left
	 * reflects the current pitch.
	 */
	private int playbackRate;
	/**
	 * Counts frames, where one frame holds one sample for every channel. It limits the loop points
	 * and marks the end of a one-shot sound in isPlaying.
	 */
	private int frameCount;
	private float streamVolume = 1.0f;
	private boolean shouldLooping = false;

	public Wave(String path)
	{
		super();

		int fileIndex = packedFileIndex(path);

		if (fileIndex > -1)
		{
			try
			{
				AssetFileDescriptor assetDesc = openPackedFile(fileIndex);
				// Only this entry's filesSize bytes are read, after skipping filesOffset bytes of
				// the packed asset.
				byte[] data = new byte[App.filesSize[fileIndex]];
				DataInputStream input = new DataInputStream(assetDesc.createInputStream());
				input.skipBytes(App.filesOffset[fileIndex]);
				input.readFully(data);
				input.close();

				// Chunks follow the 12-byte RIFF header, each padded to an even length.
				ByteBuffer wav = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
				int channels = 1;
				int bits = 16;
				int dataStart = 0;
				int dataSize = 0;
				// Each step moves past the 8-byte header and the chunk size rounded up to an even
				// number. A chunk at 12 with size 17 is padded to 18, so the next chunk starts at
				// 12 + 8 + 18 = 38. The loop ends when fewer than 8 bytes remain.
				for (int pos = 12; pos + 8 <= data.length; pos += 8 + ((wav.getInt(pos + 4) + 1) & ~1))
				{
					if (wav.getInt(pos) == FMT_CHUNK)
					{
						// Inside the format chunk the channel count is at payload offset 2, the
						// rate at offset 4 and the bits per sample at offset 14. The 8-byte header
						// shifts these to 10, 12 and 22.
						channels = wav.getShort(pos + 10);
						sampleRate = wav.getInt(pos + 12);
						bits = wav.getShort(pos + 22);
					}
					else if (wav.getInt(pos) == DATA_CHUNK)
					{
						dataStart = pos + 8;
						// Clamped so that a declared size longer than the bytes actually present
						// never reads past the array.
						dataSize = Math.min(wav.getInt(pos + 4), data.length - dataStart);
					}
				}

				// The data size is divided by the bytes per frame. For example, 40000 bytes of
				// 16-bit stereo give 40000 / (2 * 16 / 8) = 10000 frames.
				frameCount = dataSize / (channels * bits / 8);
				playbackRate = sampleRate;
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
						channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
						bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT,
						dataSize, AudioTrack.MODE_STATIC);
				audioTrack.write(data, dataStart, dataSize);
			}
			catch (Exception e)
			{
				// Frees a track that was created before the failure, so later calls see null.
				if (audioTrack != null)
				{
					audioTrack.release();
					audioTrack = null;
				}
				e.printStackTrace();
			}
		}
	}

	@Override
	public void play(int Id)
	{
		if (audioTrack != null)
		{
			// A static track plays again from the start once it is stopped and rewound.
			audioTrack.stop();
			audioTrack.reloadStaticData();
			// A loop count of -1 repeats forever and 0 plays once. A setLooping call therefore
			// takes effect only at the next play.
			audioTrack.setLoopPoints(0, frameCount, shouldLooping ? -1 : 0);
			audioTrack.play();
			isPaused = false;
		}
	}

	@Override
	public void pause(int Id)
	{
		if (isPlaying(Id) && !isPaused)
		{
			audioTrack.pause();
			isPaused = true;
		}
	}

	@Override
	public void resume(int Id)
	{
		if (audioTrack != null && isPaused)
		{
			audioTrack.play();
			isPaused = false;
		}
	}

	@Override
	public void stop(int Id)
	{
		if (audioTrack != null)
		{
			audioTrack.stop();
			isPaused = false;
		}
	}

	@Override
	public void release(int Id)
	{
		if (audioTrack != null)
		{
			audioTrack.release();
			audioTrack = null;
		}
	}

	@Override
	public boolean isPlaying(int Id)
	{
		// A one-shot has ended once the head has passed its last frame.
		return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
				&& (shouldLooping || audioTrack.getPlaybackHeadPosition() < frameCount);
	}

	@Override
	public void setLooping(int Id, boolean shouldLoop)
	{
		shouldLooping = shouldLoop;
	}

	@Override
	public void setPitch(int Id, float pitch)
	{
		if (audioTrack != null)
		{
			// For example, a 44100 Hz sound at pitch 0.5 plays at 22050 Hz.
			playbackRate = (int) (sampleRate * pitch);
			audioTrack.setPlaybackRate(playbackRate);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setVolume(int Id, int volumePercent)
	{
		if (audioTrack != null)
		{
			// For example, 50 percent becomes a gain of 0.5 on both channels.
			streamVolume = volumePercent / 100.0f;
			audioTrack.setStereoVolume(streamVolume, streamVolume);
		}
	}

	@Override
	public float getTimeLeft(int Id)
	{
		if (audioTrack == null)
		{
			return 0.0f;
		}

		// For example, 22050 frames left at a rate of 44100 give 0.5 seconds.
		return (float) (frameCount - audioTrack.getPlaybackHeadPosition()) / playbackRate;
	}

	@Override
	public int getVolume(int Id)
	{
		return (int) (streamVolume * 100.0f);
	}
}
