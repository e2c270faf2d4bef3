package com.openfeint.api;

/**
 * Stand-in for the OpenFeint social gaming SDK: its lifecycle calls, doing nothing.
 */
public class OpenFeint {
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onExit() {
    }
}
