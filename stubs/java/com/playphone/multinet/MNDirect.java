package com.playphone.multinet;

/**
 * Stand-in for the PlayPhone MultiNet SDK's session, doing nothing.
 */
public class MNDirect {
    public static void shutdownSession() {
    }
}
