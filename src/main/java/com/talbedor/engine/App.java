package com.talbedor.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.engine.inAppBilling.InAppBillingListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The engine's Java half and the game's view. The native engine fills the packed-file table and
 * calls the static methods; App hands it the frames, the keys, the typed text and the purchases.
 */
public class App extends GLSurfaceView implements SensorEventListener, InAppBillingListener
{
	public static boolean USE_APPRATER = false;
	public static boolean USE_ANALYTICS = false;
	public static String ANALYTICS_ID;
	public static boolean USE_BLUETOOTH = false;
	public static boolean USE_5_VTH_FILES = false;
	public static boolean USE_ONLY_MEDIAPLAYER = false;

	public static boolean LICENSING = true;
	public static byte[] SALT = new byte[] { 46, -12, 83, 7, -101, 55, 20, -64, 39, 118, -3, 71, -88, 16, 93, -27, 62, 4, -119, 31 };
	public static String BASE64_PUBLIC_KEY = "YOUR_LICENSING_PUBLIC_KEY";
	public static String deviceId;

	public static DefaultActivity activity;
	public static App instance;
	public static FrameLayout viewGroup;
	public static EditText editText;
	public static LinearLayout editTextGroup;
	public static Video video = null;
	public static Display display;
	public static SensorManager sensorManager;
	public static GoogleAnalyticsTracker tracker;
	public static float[] acceleration = new float[3];
	public static long lastTime;
	public static int screenWidth;
	public static int screenHeight;
	public static String profile;

	public static boolean isStopped = false;
	public static boolean isPhoneMusicPlaying = false;
	public static boolean isLicenseAccepted = false;
	public static boolean needsReloadingImages = false;
	public static boolean hideKeyboard = false;
	public static boolean isBackLeftForSystem = false;
	public static boolean isMenuLeftForSystem = false;

	public static boolean flurryUse = false;
	public static String flurryId;
	public static String PID;

	/**
	 * Entry i of the packed files lies in asset "f" + filesId[i] + ".vth.jpg", filesSize[i] bytes
	 * from filesOffset[i].
	 */
	public static int filesNumber = 0;
	public static String[] filesNames;
	public static int[] filesId;
	public static int[] filesOffset;
	public static int[] filesSize;

	/**
	 * The view is shown through viewGroup, which also takes the text field and the movie in their
	 * time. depthBuffer chooses a configuration with a depth buffer.
	 */
	public App(DefaultActivity activity, DefaultRenderer renderer, boolean depthBuffer)
	{
		super(activity);
		instance = this;
		profile = activity.getResolutionProfileFirstTime();

		setEGLConfigChooser(depthBuffer);
		// The first surface is no lost context, so it must not reload images.
		DefaultRenderer.firstCreation = true;
		setRenderer(renderer);
		setFocusableInTouchMode(true);
		requestFocus();
		lastTime = System.currentTimeMillis();

		viewGroup = new FrameLayout(activity);
		viewGroup.addView(this);

		editText = new EditText(activity);
		editText.setSingleLine();
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The renderer's next frame hides the keyboard and hands the text on.
				hideKeyboard = true;
				return true;
			}
		});
		editTextGroup = new LinearLayout(activity);
		editTextGroup.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

		if (USE_ANALYTICS)
		{
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(ANALYTICS_ID, activity);
		}

		InAppBilling.getInstance().initialize(activity, this);
	}

	/**
	 * Called by the engine to let the player type a name: shows the field over the game and the
	 * keyboard.
	 */
	public static void showTextInput()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				viewGroup.addView(editTextGroup);
				editText.requestFocus();
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
						InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * BACK and MENU go to the system when Start leaves them to it, and so do the volume keys, which
	 * adjust the music stream. Every other key goes to the engine.
	 */
	private static boolean isLeftForSystem(int keyCode)
	{
		return (keyCode == KeyEvent.KEYCODE_BACK && isBackLeftForSystem)
				|| (keyCode == KeyEvent.KEYCODE_MENU && isMenuLeftForSystem)
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (isLeftForSystem(keyCode))
		{
			return super.onKeyDown(keyCode, event);
		}
		onKeyEvent(keyCode, true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (isLeftForSystem(keyCode))
		{
			return super.onKeyUp(keyCode, event);
		}
		onKeyEvent(keyCode, false);
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		System.arraycopy(event.values, 0, acceleration, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void inAppBillingCallback(int code, String item)
	{
		micropaymantsCallback(code, item);
	}

	/**
	 * True when the gamepad of an Xperia Play is slid open.
	 */
	public static boolean isXperiaPlayKeyboardalreadyShown()
	{
		return activity.getResources().getConfiguration().navigationHidden == Configuration.NAVIGATIONHIDDEN_NO;
	}

	public static void checkPlayingPhoneMusic()
	{
		isPhoneMusicPlaying = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
	}

	public static void flurryAction(boolean start)
	{
		if (start)
		{
			FlurryAgent.onStartSession(activity, flurryId);
		}
		else
		{
			FlurryAgent.onEndSession(activity);
		}
	}

	public static String getCurrentDateTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static void bluethoothDestroy()
	{
		if (DefaultActivity.mBluetoothService != null)
		{
			DefaultActivity.mBluetoothService.stop();
			DefaultActivity.mBluetoothService = null;
		}
	}

	/**
	 * Tells the player that purchases are not available; OK finishes the activity.
	 */
	public static void showDialogAndExit()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(activity)
						.setMessage("Purchases are not available.")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								activity.finish();
							}
						})
						.show();
			}
		});
	}

	/**
	 * Plays the movie of the APK's assets over the game. A name that is not there leaves video
	 * null, and the game runs.
	 */
	public static void playMovie(String name)
	{
		try
		{
			video = new Video(activity.getAssets().openFd(name));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static native void onInit(int width, int height, String filesDir);

	public static native void onRun(float timeDelta, float accelerationX, float accelerationY, float accelerationZ);

	public static native void onDraw3D();

	public static native void onDraw2D();

	public static native void reloadImages();

	public static native void onTextInputEnd(String text);

	public static native void onExit();

	public static native void micropaymantsCallback(int code, String item);

	public static native void onKeyEvent(int keyCode, boolean isDown);
}
