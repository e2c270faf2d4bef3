package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library: the policy that a checker consults.
 */
public interface Policy {
    int NOT_LICENSED = 1;
}
