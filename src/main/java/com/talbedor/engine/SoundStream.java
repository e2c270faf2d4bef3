package com.talbedor.engine;

/**
 * State of one SoundPool sound. The defaults play a loaded sound once, at full volume and at
 * normal rate.
 */
public class SoundStream
{
	public int id;
	public String name;
	public boolean isPrepared = false;
	public int playID = 0;
	public float streamVolume = 1.0f;
	public int shouldLooping = 0;
	public float playbackRate = 1.0f;
	public boolean isPaused = false;
	public boolean wasStopped = false;

	public SoundStream(int id)
	{
		this.id = id;
	}
}
