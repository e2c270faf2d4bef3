package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * Stand-in for the APK expansion downloader library's service. It keeps its client's Messenger and
 * reports its state to it, and takes pause, continue and the download flags. Before a download it
 * checks the licence through the licensing stand-in, which refuses: it reports the unlicensed
 * state and downloads nothing.
 */
public abstract class DownloaderService extends Service implements IDownloaderService, LicenseCheckerCallback {
    static final int STATE_PAUSED_BY_REQUEST = 7;
    static final int STATE_FAILED_UNLICENSED = 15;

    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);
    private Messenger mClientMessenger = null;
    private int mState;
    private int mFlags;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    @Override
    public void onCreate() {
        super.onCreate();
        checkLicense();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    private void checkLicense() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId)),
                getPublicKey()).checkAccess(this);
    }

    private void setState(int state) {
        mState = state;
        if (mClientMessenger != null) {
            try {
                mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestPauseDownload() {
        setState(STATE_PAUSED_BY_REQUEST);
    }

    @Override
    public void requestContinueDownload() {
        checkLicense();
    }

    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClientMessenger = clientMessenger;
        setState(mState);
    }

    @Override
    public void allow(int reason) {
        // A licensed download would start here; the stand-in downloads nothing.
    }

    @Override
    public void dontAllow(int reason) {
        setState(STATE_FAILED_UNLICENSED);
    }

    @Override
    public void applicationError(int errorCode) {
        setState(STATE_FAILED_UNLICENSED);
    }
}
