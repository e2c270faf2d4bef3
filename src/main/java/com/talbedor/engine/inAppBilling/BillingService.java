/*
 * Each public call wraps its request in a BillingRequest, which supplies its method name, extra
 * parameters and observer callback. request() either sends at once through the bound
 * IMarketBillingService or binds and queues the request. onServiceConnected then sends the queue
 * in order. setContext must be called before any request, because binding and the package name
 * both use mContext.
 */
package com.talbedor.engine.inAppBilling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Sends billing requests to the store's billing service, binding to it first when needed; requests
 * made before it is bound wait for the connection. The store answers each request at once with a
 * response code: anything but OK goes to the observer straight away; an OK request waits for the
 * store's broadcast (BillingReceiver).
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Null until onServiceConnected. It returns to null on disconnect or after a failed send, and
	 * the next request then binds again.
	 */
	private IMarketBillingService mService = null;
	/**
	 * Requests made while unbound. They are sent in the order they arrived.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * mMethod becomes the request's method in the bundle, addParams adds request-specific keys,
	 * and answer routes the response code to the matching observer method.
	 */
	abstract static class BillingRequest {

		private final String mMethod;

		BillingRequest(final String method) {

			mMethod = method;
		}

		void addParams(final Bundle request) {
		}

		abstract void answer(PurchaseObserver observer, Consts.ResponseCode responseCode);
	}

	static class CheckBillingSupported extends BillingRequest {

		CheckBillingSupported() {

			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void answer(final PurchaseObserver observer, final Consts.ResponseCode responseCode) {

			// Any code other than RESULT_OK is reported as unsupported.
			observer.onBillingSupported(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public static class RequestPurchase extends BillingRequest {

		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(final String productId, final String developerPayload) {

			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParams(final Bundle request) {

			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			// The payload is optional, so a null payload leaves its key out of the bundle.
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		@Override
		void answer(final PurchaseObserver observer, final Consts.ResponseCode responseCode) {

			observer.onRequestPurchaseResponse(this, responseCode);
		}
	}

	public static class RestoreTransactions extends BillingRequest {

		RestoreTransactions() {

			super("RESTORE_TRANSACTIONS");
		}

		@Override
		void answer(final PurchaseObserver observer, final Consts.ResponseCode responseCode) {

			observer.onRestoreTransactionsResponse(this, responseCode);
		}
	}

	public void setContext(final Context context) {

		mContext = context;
	}

	/**
	 * False when the store's billing service cannot be bound.
	 */
	public boolean checkBillingSupported() {

		return request(new CheckBillingSupported());
	}

	/**
	 * False when the request cannot be sent.
	 */
	public boolean requestPurchase(final String productId, final String developerPayload) {

		return request(new RequestPurchase(productId, developerPayload));
	}

	public void restoreTransactions() {

		request(new RestoreTransactions());
	}

	public void unbind() {

		// unbindService throws IllegalArgumentException when this connection was never bound, and
		// that case is ignored.
		try {
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			// Never bound.
		}
	}

	/**
	 * Returns true both for a request sent at once and for a request only queued. A queued
	 * request's outcome arrives later through the observer. The result is false only when binding
	 * fails or the immediate send throws.
	 */
	private boolean request(final BillingRequest request) {

		if (mService != null) {
			return send(request);
		}
		if (!mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				this, Context.BIND_AUTO_CREATE)) {
			Log.e(TAG, "could not bind to the billing service");
			return false;
		}
		mPendingRequests.add(request);
		return true;
	}

	private boolean send(final BillingRequest request) {

		Bundle bundle = new Bundle();
		bundle.putString(Consts.BILLING_REQUEST_METHOD, request.mMethod);
		bundle.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
		bundle.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		request.addParams(bundle);
		try {
			Bundle response = mService.sendBillingRequest(bundle);
			Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(
					response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
			// The store has accepted the request only when the code is OK and an id is present.
			// The request is then kept under that id until the response-code broadcast arrives. In
			// every other case the observer is answered at once with the code.
			if (responseCode == Consts.ResponseCode.RESULT_OK && response.containsKey(Consts.BILLING_RESPONSE_REQUEST_ID)) {
				ResponseHandler.requestSent(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID), request);
			} else {
				ResponseHandler.responseCodeReceived(request, responseCode);
			}
			return true;
		} catch (RemoteException e) {
			Log.e(TAG, "billing request failed", e);
			// The binder is treated as gone, so the next request binds again instead of reusing
			// it.
			mService = null;
			return false;
		}
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {

		mService = IMarketBillingService.Stub.asInterface(service);
		// Drains the queue in arrival order, now that mService is set.
		while (!mPendingRequests.isEmpty()) {
			send(mPendingRequests.remove());
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {

		mService = null;
	}
}
