package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's checker and the licence server behind it. The server's
 * stand-in always refuses: every check answers dontAllow.
 */
public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
