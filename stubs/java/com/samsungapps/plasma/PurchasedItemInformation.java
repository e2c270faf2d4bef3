package com.samsungapps.plasma;

/**
 * Stand-in for Samsung Apps' in-app purchase SDK: an item bought.
 */
public class PurchasedItemInformation {
}
