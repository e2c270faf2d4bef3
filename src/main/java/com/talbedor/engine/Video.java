package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A movie played over the game on a SurfaceView in App.viewGroup. While it is App.video the game
 * loop waits; at its end it leaves the screen and App.video is null again.
 */
public class Video implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback
{
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final SurfaceView surfaceView = new SurfaceView(App.activity);

	public Video(AssetFileDescriptor assetDesc) throws IOException
	{
		mediaPlayer.setDataSource(assetDesc.getFileDescriptor(), assetDesc.getStartOffset(), assetDesc.getLength());
		assetDesc.close();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.prepare();

		surfaceView.getHolder().addCallback(this);
		surfaceView.setZOrderMediaOverlay(true);
		App.viewGroup.addView(surfaceView);
		mediaPlayer.start();
	}

	public void pause()
	{
		mediaPlayer.pause();
	}

	public void resume()
	{
		mediaPlayer.start();
	}

	public void stop()
	{
		mediaPlayer.release();
		App.viewGroup.removeView(surfaceView);
		App.video = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		stop();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
