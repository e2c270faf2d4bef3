package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the APK expansion downloader library: expansion file names and checks, and the
 * texts of the download screen.
 */
public class Helpers {
    /**
     * main.VERSION.PACKAGE.obb or patch.VERSION.PACKAGE.obb, as the store names expansion files.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True when the file lies in the app's expansion folder (Android/obb/PACKAGE) with exactly fileSize bytes; a file of
     * another size is deleted when deleteFileOnMismatch says so.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case DownloaderService.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case DownloaderService.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            default:
                return R.string.state_unknown;
        }
    }

    /**
     * Megabytes done of the total, for example "12.50MB / 67.00MB".
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format("%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }

    /**
     * Kilobytes per second from bytes per millisecond.
     */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /**
     * Minutes and seconds, for example "4:05".
     */
    public static String getTimeRemaining(long durationInMilliseconds) {
        return String.format("%d:%02d", durationInMilliseconds / 60000, durationInMilliseconds / 1000 % 60);
    }
}
