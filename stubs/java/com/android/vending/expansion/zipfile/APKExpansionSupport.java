package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the APK expansion zip library: opens the app's main expansion file and, when its
 * version is above 0, the patch file, whose entries take the place of the main file's.
 */
public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + ctx.getPackageName());
        ZipResourceFile zip = new ZipResourceFile();
        zip.addPatchFile(new File(folder, "main." + mainVersion + "." + ctx.getPackageName() + ".obb"));
        if (patchVersion > 0) {
            zip.addPatchFile(new File(folder, "patch." + patchVersion + "." + ctx.getPackageName() + ".obb"));
        }
        return zip;
    }
}
