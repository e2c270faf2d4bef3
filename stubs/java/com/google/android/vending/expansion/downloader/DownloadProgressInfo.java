package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK expansion downloader library: the progress that the service reports.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    /** Milliseconds. */
    public long mTimeRemaining;
    /** Bytes per millisecond. */
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
