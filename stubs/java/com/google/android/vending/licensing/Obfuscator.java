package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library: what hides a policy's stored answers.
 */
public interface Obfuscator {
}
