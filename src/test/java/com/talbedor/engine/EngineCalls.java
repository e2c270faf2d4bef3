/*
 * Stands in for App's native engine methods as a Robolectric shadow: each static method appends
 * one line naming the call and some of its arguments to a shared list. Tests then compare that
 * list with the exact calls they expect, in order. Nothing here clears the list, so each test
 * clears it before the calls it checks.
 */
package com.talbedor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The native engine's part in the tests: records each call that App hands to it.
 */
@Implements(value = App.class, isInAndroidSdk = false)
public class EngineCalls extends ShadowGLSurfaceView {
    /**
     * Static, so every shadowed call and every test reads the same list; entries keep call order.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onInit(int width, int height, String filesDir) {
        // filesDir is not recorded, so the entry is the same whatever the files directory is.
        calls.add("onInit " + width + " " + height);
    }

    @Implementation
    protected static void onRun(float timeDelta, float accelerationX, float accelerationY, float accelerationZ) {
        // timeDelta is left out, so an entry does not change with frame timing; only the three
        // acceleration values are compared.
        calls.add("onRun " + accelerationX + " " + accelerationY + " " + accelerationZ);
    }

    @Implementation
    protected static void onDraw3D() {
        calls.add("onDraw3D");
    }

    @Implementation
    protected static void onDraw2D() {
        calls.add("onDraw2D");
    }

    @Implementation
    protected static void reloadImages() {
        calls.add("reloadImages");
    }

    @Implementation
    protected static void onTextInputEnd(String text) {
        calls.add("onTextInputEnd " + text);
    }

    @Implementation
    protected static void onExit() {
        calls.add("onExit");
    }

    @Implementation
    protected static void micropaymantsCallback(int code, String item) {
        calls.add("micropaymantsCallback " + code + " " + item);
    }

    @Implementation
    protected static void onKeyEvent(int keyCode, boolean isDown) {
        calls.add("onKeyEvent " + keyCode + " " + isDown);
    }
}
