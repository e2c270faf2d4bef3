/*
 * Holds the single registered observer and the requests the store has accepted, keyed by request
 * id. Every answer is posted to the observer's Handler. All methods are synchronized on the class.
 * When no observer is registered, answers are dropped and not queued.
 */
package com.talbedor.engine.inAppBilling;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Hands the store's answers to the registered observer, on the observer's Handler. Requests that
 * the store took are kept by their id until the store's broadcast answers them.
 */
public class ResponseHandler {

	private static final String TAG = "ResponseHandler";

	private static PurchaseObserver sPurchaseObserver = null;
	private static final HashMap<Long, BillingService.BillingRequest> sSentRequests = new HashMap<Long, BillingService.BillingRequest>();

	public static synchronized void register(final PurchaseObserver observer) {

		// Replaces any earlier observer.
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(final PurchaseObserver observer) {

		// Clears the field only for the current observer, so a late unregister of an older
		// observer keeps a newer one.
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void requestSent(final long requestId, final BillingService.BillingRequest request) {

		sSentRequests.put(requestId, request);
	}

	static synchronized void responseCodeReceived(final long requestId, final Consts.ResponseCode responseCode) {

		// Removing the entry means each id is answered once. A duplicate or unknown id is ignored.
		BillingService.BillingRequest request = sSentRequests.remove(requestId);
		if (request != null) {
			responseCodeReceived(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(final BillingService.BillingRequest request,
			final Consts.ResponseCode responseCode) {

		// The observer is read once, so the posted Runnable uses the observer registered at the
		// time the code arrived.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					request.answer(observer, responseCode);
				}
			});
		}
	}

	/**
	 * signedData holds the orders as JSON: {"orders":[{"productId", "purchaseState",
	 * "purchaseTime", "developerPayload"}, ...]}.
	 */
	static synchronized void purchaseStateChanged(final String signedData) {

		final PurchaseObserver observer = sPurchaseObserver;
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				final JSONObject order = orders.getJSONObject(i);
				// Decoded by index through Consts.PurchaseState, so 0 gives PURCHASED.
				final Consts.PurchaseState purchaseState = Consts.PurchaseState.valueOf(order.getInt("purchaseState"));
				final String productId = order.getString("productId");
				final long purchaseTime = order.getLong("purchaseTime");
				// Becomes null when the key is absent.
				final String developerPayload = order.optString("developerPayload", null);
				if (observer != null) {
					observer.mHandler.post(new Runnable() {
						@Override
						public void run() {
							observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
						}
					});
				}
			}
		} catch (JSONException e) {
			// Orders before the malformed one have already been posted. The malformed order and
			// all orders after it are skipped.
			Log.e(TAG, "bad purchase data: " + signedData, e);
		}
	}
}
