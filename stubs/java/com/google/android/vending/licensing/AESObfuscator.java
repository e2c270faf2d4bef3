package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's obfuscator, keyed by the salt, the package and the device.
 */
public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
