/*
 * Keeps a game activity from starting until its expansion files are on the device. onCreate checks
 * the files, and if the downloader service reports work to do, it shows a progress screen instead
 * of starting the game. The service drives that screen through onServiceConnected,
 * onDownloadStateChanged and onDownloadProgress, while the client stub connects in onResume and
 * disconnects in onStop. Once the files are present, or the user presses the button after
 * completion, startGame runs the license check and screen setup. License and purchase results go
 * to static state and callbacks on App, and a finishing onDestroy releases services and ends the
 * process.
 */
package com.talbedor.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.openfeint.api.OpenFeint;
import com.playphone.multinet.MNDirect;
import com.playphone.multinet.MNDirectUIHelper;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.talbedor.engine.inAppBilling.InAppBilling;

import java.util.ArrayList;

/**
 * Subclasses supply the expansion file list through getXAPKFilesData; all layout, string and
 * drawable resources are looked up by name in the running package, so any app package that defines
 * those names can reuse this class.
 */
public abstract class DefaultActivity extends Activity implements LicenseCheckerCallback, IDownloaderClient, PlasmaListener {
    
    /**
     * Created only in startGame when App.LICENSING is set; onDestroy calls its onDestroy under the
     * same flag.
     */
    public static LicenseChecker mChecker;
    
    public static BluetoothService mBluetoothService = null;
    /**
     * Set only by setContentView(App); a non-null value is what lets onDestroy run the game's
     * cleanup steps.
     */
    private App app;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mReceiver2;

    /**
     * Decides what the pause button does: once true, a press starts the game instead of pausing or
     * resuming the download.
     */
    public boolean downloadCompleted = false;
    

    /**
     * Updates the status text only when the state number actually changes, so repeated reports of
     * the same state cost nothing.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }
    
    /**
     * The label names the action a press will take: when paused it offers resume, otherwise pause.
     */
    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
        int stringResourceID =
        			paused ?
        				getResources().getIdentifier(getPackageName()+":string/text_button_resume", null, null) :
        				getResources().getIdentifier(getPackageName()+":string/text_button_pause", null, null);
        
        mPauseButton.setText(stringResourceID);
    }
    
    /**
     * Builds the download screen and the client stub; mRemoteService stays unset until
     * onServiceConnected, which needs the stub connected in onResume first.
     */
    private void initializeDownloadUI() {
        // The stub is the endpoint through which the downloader service calls back into this
        // activity.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, XAPKDownloaderService.class);
        // Resource IDs are found with the "package:type/name" form, so these names must exist in
        // the running app's resources.
        setContentView(getResources().getIdentifier( getPackageName()+":layout/main", null, null));

        mPB = findViewById(getResources().getIdentifier( getPackageName()+":id/progressBar", null, null));
        mStatusText = findViewById(getResources().getIdentifier(getPackageName()+":id/statusText", null, null));
        mProgressFraction = findViewById(getResources().getIdentifier(getPackageName()+":id/progressAsFraction", null, null));
        mProgressPercent = findViewById(getResources().getIdentifier(getPackageName()+":id/progressAsPercentage", null, null));
        mAverageSpeed = findViewById(getResources().getIdentifier(getPackageName()+":id/progressAverageSpeed", null, null));
        mTimeRemaining = findViewById(getResources().getIdentifier(getPackageName()+":id/progressTimeRemaining", null, null));
        mDashboard = findViewById(getResources().getIdentifier(getPackageName()+":id/downloaderDashboard", null, null));
        mCellMessage = findViewById(getResources().getIdentifier(getPackageName()+":id/approveCellular", null, null));
        mPauseButton = findViewById(getResources().getIdentifier(getPackageName()+":id/pauseButton", null, null));
        mWiFiSettingsButton = findViewById(getResources().getIdentifier(getPackageName()+":id/wifiSettingsButton", null, null));
        mImageBackground = findViewById(getResources().getIdentifier(getPackageName()+":id/imageOBB", null, null));
        
        
        // Picks a background drawable for four of the resolution profiles; QVGA or an unmatched
        // size (null) leaves the layout's own image in place.
        if(getResolutionProfileFirstTime() == "HVGA") {
        	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName()+":drawable/menubg_hvga", null, null));
        	mImageBackground.invalidate();
        } else if(getResolutionProfileFirstTime() == "VGA") {
        	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName()+":drawable/menubg_vga", null, null));
        	mImageBackground.invalidate();
        } else if(getResolutionProfileFirstTime() == "SVGA") {
        	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName()+":drawable/menubg_svga", null, null));
        	mImageBackground.invalidate();
        } else if(getResolutionProfileFirstTime() == "WXGA") {
        	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName()+":drawable/menubg_wxga", null, null));
        	mImageBackground.invalidate();
        }
        
        // While downloading, a press sends pause or continue to the service and flips the local
        // flag at once, so the label updates before the service reports back; later state
        // callbacks reset it through setButtonPausedState.
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
                if(downloadCompleted) {
                	startGame();
                } else {
                	if (mStatePaused) {
                		mRemoteService.requestContinueDownload();
                	} else {
                		mRemoteService.requestPauseDownload();
                	}
            		setButtonPausedState(!mStatePaused);
                }
            }
        });
        
        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // Shown when the download stops for lack of Wi-Fi: this button allows cellular transfer,
        // resumes the download and hides the message.
        Button resumeOnCell = findViewById(getResources().getIdentifier(getPackageName()+":id/resumeOverCellular", null, null));
        resumeOnCell.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                        mRemoteService.requestContinueDownload();
                        mCellMessage.setVisibility(View.GONE);
                    }
                });
    }
    
    /**
     * Classifies the display size into a named profile, testing portrait ranges first and then the
     * same ranges with width and height swapped. The ranges touch at their edges, so order decides
     * ties: height 432 with width 320 fits both QVGA and HVGA and returns QVGA. Example: 480x800
     * portrait matches VGA (height 780–960, width 480–540), and 800x480 landscape reaches VGA
     * through the swapped test. Sizes outside every range, such as 1080x1920, return null.
     */
    String getResolutionProfileFirstTime() {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	String resolutionProfileFirstTime = null;

    	if((dm.heightPixels >= 320 && dm.heightPixels <= 432) && (dm.widthPixels >= 240 && dm.widthPixels <= 320)) {
    		resolutionProfileFirstTime = "QVGA";
        } else if ((dm.heightPixels >= 432 && dm.heightPixels <= 480) && (dm.widthPixels >= 320 && dm.widthPixels <= 360)) {
        	resolutionProfileFirstTime = "HVGA";
        } else if ((dm.heightPixels >= 780 && dm.heightPixels <= 960) && (dm.widthPixels >= 480 && dm.widthPixels <= 540)) {
        	resolutionProfileFirstTime = "VGA";
        } else if ((dm.heightPixels >= 940 && dm.heightPixels <= 1024) && (dm.widthPixels >= 600 && dm.widthPixels <= 720)) {
        	resolutionProfileFirstTime = "SVGA";
        } else if ((dm.heightPixels >= 960 && dm.heightPixels <= 1280) && (dm.widthPixels >= 720 && dm.widthPixels <= 800)) {
        	resolutionProfileFirstTime = "WXGA";
        } else if ((dm.widthPixels >= 320 && dm.widthPixels <= 432) && (dm.heightPixels >= 240 && dm.heightPixels <= 320)) {
        	resolutionProfileFirstTime = "QVGA";
        } else if ((dm.widthPixels >= 432 && dm.widthPixels <= 480) && (dm.heightPixels >= 320 && dm.heightPixels <= 360)) {
        	resolutionProfileFirstTime = "HVGA";
        } else if ((dm.widthPixels >= 780 && dm.widthPixels <= 960) && (dm.heightPixels >= 480 && dm.heightPixels <= 540)) {
        	resolutionProfileFirstTime = "VGA";
        } else if ((dm.widthPixels >= 940 && dm.widthPixels <= 1024) && (dm.heightPixels >= 600 && dm.heightPixels <= 720)) {
        	resolutionProfileFirstTime = "SVGA";
        } else if ((dm.widthPixels >= 960 && dm.widthPixels <= 1280) && (dm.heightPixels >= 720 && dm.heightPixels <= 800)) {
        	resolutionProfileFirstTime = "WXGA";
        }
    	return resolutionProfileFirstTime;
    }
    
    /**
     * Returns true when the list is null or empty, skips entries with version 0 or less, and
     * returns false at the first expected file that is missing or does not match its recorded
     * size.
     */
    boolean expansionFilesDelivered() {
        XAPKFile[]   xAPKS = getXAPKFilesData();
        if (xAPKS != null) {
            for (int i = 0; i < xAPKS.length; i++) {
                XAPKFile xf = xAPKS[i];
                if (xf.mFileVersion > 0) {
                    // The file name is built from main/patch type and version, so a version change
                    // makes an older file on disk count as missing.
                    String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
                    if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
                    	System.out.println("Nie MA PLIKU na SD");
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        App.activity = this;
        App.isPhoneMusicPlaying = false;
        // Both receivers only log screen off and on; each onCreate registers them and onDestroy
        // unregisters them every time.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("Screen off...................");
            }
        };
        registerReceiver(mReceiver, filter);
        
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("Screen on...................");
            }
        };
        registerReceiver(mReceiver2, filter2);

        // Must run before any content view is set, because the window refuses feature requests
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Makes the hardware volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        PendingIntent pendingIntent;

        // If files are missing, the service decides whether a download is really required; only a
        // required download stops the game from starting here.
        if(!expansionFilesDelivered()) {
        	try {
	            Intent launchIntent = getIntent();
	            // The notification relaunches this same activity class, copying the launch
	            // intent's action and categories. NEW_TASK with CLEAR_TOP reuses the existing
	            // instance instead of stacking a new one.
	            Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
	            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
	
	            if (launchIntent.getCategories() != null) {
	                for (String category : launchIntent.getCategories()) {
	                    intentToLaunchThisActivityFromNotification.addCategory(category);
	                }
	            }
	
	            pendingIntent =
	                    PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
	            
	            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, XAPKDownloaderService.class);
	
	            // The download screen takes over and startGame is deferred until the user presses
	            // the button after completion.
	            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
	            	initializeDownloadUI();
	            	return;
	            } // otherwise, download not needed so we fall through to starting the game
        	} catch (PackageManager.NameNotFoundException e) {
        		e.printStackTrace();
        	}
        }
        
        downloadCompleted = true;
        startGame();

    }
    
    /**
     * Runs either straight from onCreate or from the pause button after a completed download. The
     * license result comes back later through allow, dontAllow or applicationError, which set
     * App.isLicenseAccepted.
     */
    public void startGame() {
    	if(App.LICENSING) {
    		// The device ID feeds into the policy's stored-data protection, so cached license
    		// responses are tied to this device and package.
    		App.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(App.SALT, getPackageName(), App.deviceId)), App.BASE64_PUBLIC_KEY);
            mChecker.checkAccess(DefaultActivity.this);
    	}
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        App.display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
        if (App.USE_APPRATER) {
        	// The app title is looked up by the resource name "app_name", so the running package
        	// must define that string.
        	AppRater.APP_TITLE = getResources().getText(getResources().getIdentifier("app_name", "string", getPackageName())).toString();
        	AppRater.APP_PNAME = getPackageName();
        	AppRater.app_launched(this);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        System.out.println("Landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	System.out.println("Portrait");
        }
        // Called on every configuration change, whatever the new orientation.
        App.isXperiaPlayKeyboardalreadyShown();
    }
    
    /**
     * Shows App.viewGroup, a static field, rather than a view taken from the argument; the
     * argument is only kept in app.
     */
    protected void setContentView(App app) {
        this.app = app;
        super.setContentView(App.viewGroup);
    }
    
    @Override
    protected void onResume() {
        // Music state is checked on both resume and pause, so App sees whether other audio is
        // playing each time the activity changes visibility.
        App.checkPlayingPhoneMusic();
        
        
        App.isStopped = false;
        // The stub exists only after initializeDownloadUI; connecting here and disconnecting in
        // onStop limits download callbacks to the time the activity is visible.
        if (mDownloaderClientStub != null) {
        	mDownloaderClientStub.connect(this);
        }
        super.onResume();
        // The helper is pointed at this activity on resume and cleared on pause, so it is attached
        // only while the activity is in the foreground.
        MNDirectUIHelper.setHostActivity(this);
        Log.e(DefaultActivity.class.getSimpleName(), "onResume");
        if (App.video != null) {
            App.video.resume();
        }
        OpenFeint.onResume();
        Log.e(DefaultActivity.class.getSimpleName(), "po onResume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        App.checkPlayingPhoneMusic();
        
        MNDirectUIHelper.setHostActivity(null);
        Log.e(DefaultActivity.class.getSimpleName(), "onPause");
        if (App.video != null) {
            App.video.pause();
        }
        OpenFeint.onPause();
        Sound.pauseAllSounds();
    }
    
    /**
     * Full cleanup happens only when the activity is finishing, not when it is destroyed for a
     * configuration change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiver2);
        // The stub reference is cleared here as well as disconnected, unlike onStop, so a later
        // onResume in this instance will not reconnect it.
        if (isFinishing()) {
        	if (mDownloaderClientStub != null) {
    	        mDownloaderClientStub.disconnect(this);
    	        mDownloaderClientStub = null;
            }
        	if (App.flurryUse) {
        		App.flurryAction(false);
        	}
	        MNDirect.shutdownSession();

            // Game cleanup needs setContentView(App) to have run; if only the download screen was
            // shown, these steps are skipped.
            if (app != null) {
	            Log.e(DefaultActivity.class.getSimpleName(), "onDestroy");
	            if (App.USE_ANALYTICS && App.tracker != null) {
	                App.tracker.stopSession();
	            }
	            Log.e("Start", "onDestroy isFinishing: " + isFinishing());
	            if (App.video != null) {
	                App.video.stop();
	            }
	            
	            if (App.LICENSING) {
	            	mChecker.onDestroy();
	            }
	            
	            InAppBilling.getInstance().onStop();
	            
	            if (App.USE_BLUETOOTH) {
	            	App.bluethoothDestroy();
	            }
	            
	            App.sensorManager.unregisterListener(App.instance);
	            OpenFeint.onExit();
	            App.onExit();
	        }

            // Runs for every finishing destroy, even when app is null, so static state on App does
            // not survive into the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    @Override
    protected void onStop() {
        // Marks the activity stopped before disconnecting the stub, as the counterpart of
        // onResume.
        App.isStopped = true;
    	if (mDownloaderClientStub != null) {
	        mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
        Log.e(DefaultActivity.class.getSimpleName(), "onStop");
    }
    
    /**
     * The three license callbacks only record the outcome in App.isLicenseAccepted; any error
     * counts as not accepted.
     */
    @Override
    public void allow(int reason) {
    	App.isLicenseAccepted = true;
    	Log.e("LICENSE CHECKED","LICENSE ACCESS GRANTED");
	}
	
	@Override
	public void dontAllow(int reason) {
		App.isLicenseAccepted = false;
		Log.e("LICENSE CHECKED","LICENSE ACCESS DENIED");
	}

	@Override
	public void applicationError(int errorCode) {
		App.isLicenseAccepted = false;
		Log.e("LICENSE ERROR","LICENSE ERROR CODE: " + errorCode);
	}
	
	/**
	 * Returns the expected expansion files; a null result makes expansionFilesDelivered report
	 * success.
	 */
	public abstract XAPKFile[] getXAPKFilesData();

	/**
	 * Describes one expected expansion file: main or patch, its version code and its exact size in
	 * bytes used for the on-disk check.
	 */
	public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

	/**
	 * Proxy to the downloader service; set in onServiceConnected and used by the pause and
	 * cellular buttons.
	 */
	private IDownloaderService mRemoteService;

    private IStub mDownloaderClientStub;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private ImageView mImageBackground;

    private View mDashboard;
    private View mCellMessage;

    private Button mPauseButton;
    private Button mWiFiSettingsButton;

    private ProgressBar mPB;

    /**
     * Starts at 0, so the first reported state with any other number updates the status text.
     */
    private int mState;
    private boolean mStatePaused;

    /**
     * Holds the last total from onDownloadProgress; it stays 0 if completion arrives before any
     * progress report.
     */
    public long totalMBPackage;

	/**
	 * Creates the proxy first, then sends the stub's messenger to the service so it can deliver
	 * state and progress callbacks.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

	/**
	 * Maps each state number to dashboard and cellular-message visibility, progress bar mode and
	 * pause label. The branch that prints completion returns early and instead fills the bar, sets
	 * speed to 0 and renames the button, leaving visibilities as they were.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
        setState(newState);
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        // state codes as reported by the downloader service
        switch (newState) {
            // For these states the bar spins with no known length, because there is no byte count
            // to show yet.
            case 1:
                paused = false;
                indeterminate = true;
                break;
            case 2:
            case 3:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case 4:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;

            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            // These states show only the cellular approval message and hide the dashboard, so the
            // user can allow a cellular download or open Wi-Fi settings.
            case 8:
            case 9:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            case 7:
                paused = true;
                indeterminate = false;
                break;
            case 10:
            case 12:
                paused = true;
                indeterminate = false;
                break;
            case 5:
            	System.out.println("STATE COMPLETED");
     
            	// After this flag is set, the pause button click handler calls startGame instead
            	// of talking to the service.
            	downloadCompleted = true;
            	
                mPB.setMax(100);
                mPB.setProgress(100);
                mProgressPercent.setText("100%");
                mPauseButton.setText("START GAME");
                mProgressFraction.setText(Helpers.getDownloadProgressString(totalMBPackage, totalMBPackage));
                mAverageSpeed.setText(getString(getResources().getIdentifier(getPackageName()+":string/kilobytes_per_second", null, null),
                        Helpers.getSpeedString(0)));
                return;
            // Unlisted state numbers show the dashboard with a spinning bar and a resume label.
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
        }
        // Visibility is changed only when it differs from the current one.
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        if (mDashboard.getVisibility() != newDashboardVisibility) {
            mDashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility) {

            mCellMessage.setVisibility(cellMessageVisibility);
        }

        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
        mAverageSpeed.setText(getString(getResources().getIdentifier(getPackageName()+":string/kilobytes_per_second", null, null),
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(getResources().getIdentifier(getPackageName()+":string/time_remaining", null, null),
                Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Both values are shifted right by 8 (divided by 256) to fit ProgressBar's int range; e.g.
        // total 1,048,576 and progress 524,288 become max 4096 and progress 2048, a half-full bar.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses whole-number division: 750 of 3000 bytes gives 75000 / 3000 = 25,
        // shown as "25%".
        mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress, progress.mOverallTotal));
        
        totalMBPackage = progress.mOverallTotal;

    }

	/**
	 * Item lists from the store are received but not used.
	 */
	@Override
	public void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemInformationList) {
		
	}

	/**
	 * Turns the store's status into an App callback code for the product in App.PID: 0 counts as
	 * success, 100 as cancelled, and every other status as failure.
	 */
	@Override
	public void onPurchaseItemFinished(int purchaseReqId, int statusCode,
			PurchasedItemInformation purchaseInfo) {
        switch( statusCode )
        {
                case 0:
                	System.out.println( "onPurchaseItemFinished SUCCESS: transactionId: " + purchaseReqId + " statusCode: " + statusCode + " pID: " + App.PID );
                	App.micropaymantsCallback(32,App.PID);
                    break;
                case 100:
            	    System.out.println( "onPurchaseItemFinished CANCEL: transactionId: " + purchaseReqId + " statusCode: " + statusCode + " pID: " + App.PID );
                    App.micropaymantsCallback(8,App.PID);
            	    break;
                default:
                	System.out.println( "onPurchaseItemFinished FAILED: transactionId: " + purchaseReqId + " statusCode: " + statusCode + " pID: " + App.PID );
                    App.micropaymantsCallback(4,App.PID);
                    break;

        }
	}

	@Override
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
		
	}

}
