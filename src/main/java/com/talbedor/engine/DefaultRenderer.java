/*
 * Runs the game loop on the GLSurfaceView render thread. After the surface is recreated, a frame
 * only reloads images. Otherwise a frame first closes the name-entry keyboard if asked, then
 * sleeps to hold the frame rate. It then passes the elapsed seconds and the gravity-scaled
 * accelerometer to App.onRun, then draws 3D and then 2D. onSurfaceChanged sets up a pixel-space 2D
 * GL state and then calls App.onInit. All shared state is in static App fields, and the
 * synchronized blocks lock on this renderer. Nothing runs while App.video is non-null.
 */
package com.talbedor.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DefaultRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Static, so the renderer built last sets the frame budget for all.
	 */
	private static int TARGET_TIMEDELTA;
	public static boolean firstCreation;

	public DefaultRenderer(int fps)
	{
		// Integer milliseconds: 60 fps gives 16 ms and 30 gives 33; an fps of 0 throws
		// ArithmeticException.
		TARGET_TIMEDELTA = 1000/fps;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (App.video == null)
		{
			// A reload frame does no game update or drawing, so that frame's elapsed time is
			// counted into the next update.
			if (App.needsReloadingImages)
			{
				App.needsReloadingImages = false;

				synchronized (this)
				{
					App.reloadImages();
				}
			}
			else
			{
				if (App.hideKeyboard)
				{
					// Views must be changed on the UI thread. The flag is cleared below on the
					// render thread, so the request fires once even before this Runnable runs.
					App.activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							InputMethodManager inputManager = (InputMethodManager) App.activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(App.editText.getWindowToken(), 0);
							// Empty input becomes "PLAYER". The text is then uppercased and loses
							// every character except letters, digits, dots, whitespace and
							// underscores, so "Ann-3!" is passed as "ANN3".
							if (App.editText.getText().length() == 0)
							{
								App.editText.setText("PLAYER");
							}
							App.onTextInputEnd(App.editText.getText().toString().toUpperCase()
									.replaceAll("[^a-zA-Z0-9\\.\\s_]", ""));
							App.editText.clearFocus();
							App.viewGroup.removeView(App.editTextGroup);
							App.instance.requestFocus();
						}
					});

					App.hideKeyboard = false;
				}

				long currentTime = System.currentTimeMillis();
				long timeDelta = currentTime - App.lastTime;

				if (timeDelta < TARGET_TIMEDELTA)
				{
					try
					{
						// Sleeps one millisecond short of the budget: with a 16 ms target and 10
						// ms spent, it sleeps 5 ms. An interrupt just cuts the sleep short.
						Thread.sleep(TARGET_TIMEDELTA - timeDelta - 1);
					}
					catch (Exception err)
					{
					}
				}

				// Time is measured again so the delta includes the sleep: about 16 ms becomes
				// 0.016 seconds.
				currentTime = System.currentTimeMillis();
				float timeDeltaFloat = (currentTime - App.lastTime) / 1000f;
				App.lastTime = currentTime;

				if (!App.isStopped)
				{
					synchronized (this)
					{
						// Each axis is negated and given in units of standard gravity, so 9.80665
						// m/s² becomes -1.
						App.onRun(timeDeltaFloat, -App.acceleration[0] / SensorManager.GRAVITY_EARTH,
								-App.acceleration[1] / SensorManager.GRAVITY_EARTH, -App.acceleration[2]
										/ SensorManager.GRAVITY_EARTH);

						App.onDraw3D();
						App.onDraw2D();
					}
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (!App.isStopped)
		{
			App.screenWidth = width;
			App.screenHeight = height;
	
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Origin at the bottom-left, y upward, one unit per pixel, so 2D drawing uses screen
			// coordinates.
			gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	
			gl.glViewport(0, 0, width, height);
			gl.glScissor(0, 0, width, height);
	
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// Textures replace the fragment colour, and blending uses their alpha.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);		
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glShadeModel(GL10.GL_SMOOTH);
	
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_DITHER);
			gl.glShadeModel(GL10.GL_SMOOTH);
			
			Log.e("TAG", "wys" + width + height);
	
			// While stopped, this whole setup and onInit are skipped for this surface size.
			App.onInit(width, height, App.activity.getFilesDir().getAbsolutePath());
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// firstCreation defaults to false, so unless it is set true beforehand, the first creation
		// also asks for a reload.
		if (firstCreation)
		{
			firstCreation = false;
		}
		else
		{
			App.needsReloadingImages = true;
		}
	}
}
