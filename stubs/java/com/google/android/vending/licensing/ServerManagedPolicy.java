package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy that follows the licence server.
 */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
