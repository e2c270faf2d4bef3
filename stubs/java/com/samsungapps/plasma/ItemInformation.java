package com.samsungapps.plasma;

/**
 * Stand-in for Samsung Apps' in-app purchase SDK: an item on sale.
 */
public class ItemInformation {
}
