/*
 * Subclasses implement the four callbacks for the billing answers. ResponseHandler posts each call
 * to mHandler, so the callbacks run on that handler's thread.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. ResponseHandler calls each method on the observer's Handler.
 */
public abstract class PurchaseObserver {

	final Handler mHandler;

	public PurchaseObserver(final Activity activity, final Handler handler) {

		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * ResponseHandler always passes a quantity of 1.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
