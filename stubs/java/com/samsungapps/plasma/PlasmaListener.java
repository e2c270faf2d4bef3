/*
 * The store's answers to item, purchase and owned-item queries.
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

/**
 * Stand-in for Samsung Apps' in-app purchase SDK: the store's callbacks.
 */
public interface PlasmaListener {
    void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);

    void onPurchaseItemFinished(int purchaseReqId, int statusCode, PurchasedItemInformation purchaseInfo);

    void onPurchasedItemInformationListReceived(int transactionId, int statusCode,
            ArrayList<PurchasedItemInformation> purchasedItemInformationList);
}
