/*
 * A single shared object connects an activity to Android in-app billing through BillingService and
 * ResponseHandler. initialize creates a Handler, an inner observer and a billing service,
 * registers the observer and checks whether billing is supported. The observer turns purchase,
 * cancel, failure and restore responses into integer codes for the listener. purchaseItem and
 * purchaseRestore send requests to the service, and onStop/onResume unregister and re-register the
 * observer.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.talbedor.engine.App;

public class InAppBilling {

	private static final String TAG = "InAppBilling";

	/**
	 * Created lazily on the first getInstance call, and every later call returns this same object.
	 */
	private static InAppBilling mInstance = null;
	private Activity mActivity = null;

	private BillingService mBillingService = null;
	private AppPurchaseObserver mAppPurchaseObserver = null;

	private InAppBillingListener mInAppBillingListener = null;

	private Handler mHandler = null;
	private String mPublicKey;
	/**
	 * Starts as true, so inAppBillingSupported reports true until initialize has run and set the
	 * real result.
	 */
	private boolean mBillingSupported = true;

	public static InAppBilling getInstance() {

		if (mInstance == null) {
			mInstance = new InAppBilling();
		}
		return mInstance;
	}

	private InAppBilling() {

		super();
	}

	private InAppBilling(final InAppBilling snapshot) {

		// Zablokuj konstruktor kopiujący.
	}

	@Override
	protected void finalize() {

		// Releases the observer registration and the service binding only if initialize created
		// them.
		if (mAppPurchaseObserver != null) {
			ResponseHandler.unregister(mAppPurchaseObserver);
		}

		if (mBillingService != null) {
			mBillingService.unbind();
		}

		mAppPurchaseObserver = null;
		mHandler = null;
		mBillingService = null;
	}

	// ////////////////////////
	// PRIVATE CLASS
	// ////////////////////////

	private class AppPurchaseObserver extends PurchaseObserver {

		/**
		 * Hands the outer mActivity to the superclass, so this must be built after mActivity is
		 * assigned, as initialize does.
		 */
		public AppPurchaseObserver(Handler handler) {
			super(mActivity, handler);
		}

		@Override
		public void onBillingSupported(final boolean supported) {

			Log.i(TAG, "supported: " + supported);
			// The listener hears only a negative answer (code 2); a positive one is just logged.
			if (!supported && mInAppBillingListener != null) {
				mInAppBillingListener
						.inAppBillingCallback(
								2,
								null);

			}
		}

		@Override
		public void onPurchaseStateChange(final Consts.PurchaseState purchaseState,
				final String itemId, final int quantity,
				final long purchaseTime, final String developerPayload) {

			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
					+ purchaseState);

			System.out.println("INAPP: onPurchaseStateChange itemId" + itemId
					+ " " + purchaseState);
			System.out.println("Inapp state " + purchaseState);

			// Only the PURCHASED state reaches the listener, as code 32 with the item id; other
			// states are only logged.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				if (mInAppBillingListener != null) {
					mInAppBillingListener.inAppBillingCallback(
							32, itemId);
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(
				final BillingService.RequestPurchase request,
				final Consts.ResponseCode responseCode) {

			Log.d(TAG, request.mProductId + ": " + responseCode);
			System.out.println("INAPP: onRequestPurchaseResponse" + responseCode);
			// RESULT_OK only logs, so the listener learns of this item only when
			// onPurchaseStateChange reports PURCHASED.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				if (mInAppBillingListener != null) {
					mInAppBillingListener.inAppBillingCallback(
							8,
							request.mProductId);
				}
			} else {
				// Any code other than OK or user-canceled counts as a failure and sends code 4
				// with the product id.
				Log.i(TAG, "purchase failed");
				if (mInAppBillingListener != null) {
					mInAppBillingListener.inAppBillingCallback(
							4,
							request.mProductId);
				}
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				final BillingService.RestoreTransactions request,
				final Consts.ResponseCode responseCode) {

			// A restore carries no item, so both outcomes pass null as the item argument.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				if (mInAppBillingListener != null) {
					mInAppBillingListener
							.inAppBillingCallback(
									64,
									null);
				}
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
				if (mInAppBillingListener != null) {
					mInAppBillingListener
							.inAppBillingCallback(
									16,
									null);
				}
			}

		}

	}

	// //////////////////////////
	// PUBLIC METHODS
	// ////////////////////////

	public void onStop() {

		// Before initialize the observer is null, so onStop and onResume do nothing.
		if (mAppPurchaseObserver != null) {
			ResponseHandler.unregister(mAppPurchaseObserver);
		}
	}

	public void onResume() {

		if (mAppPurchaseObserver != null) {
			ResponseHandler.register(mAppPurchaseObserver);
		}
	}

	public void initialize(final Activity activity,
			final InAppBillingListener inAppBillingListener) {

		mActivity = activity;
		mInAppBillingListener = inAppBillingListener;
		// The no-argument Handler binds to the calling thread's Looper, so initialize must run on
		// a thread that has one, such as the UI thread.
		mHandler = new Handler();
		mAppPurchaseObserver = new AppPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(mActivity);

		// The observer is registered before the support check, so an answer that comes back
		// through ResponseHandler has a receiver.
		ResponseHandler.register(mAppPurchaseObserver);
		// A false result sends code 0 and clears mBillingSupported; onBillingSupported may still
		// send its own code 2 later.
		if (!mBillingService.checkBillingSupported()) {

			System.out.println("STORE nie ma konta");
			if (mInAppBillingListener != null) {
				mInAppBillingListener.inAppBillingCallback(
						0, null);
			}
			mBillingSupported = false;
		} else {
			mBillingSupported = true;
		}
	}

	public void purchaseItem(final String productId, final String developerPayload) {

		// Before initialize the service is null, so the request is dropped without any callback.
		if (mBillingService != null) {
			if (!mBillingService.requestPurchase(productId, developerPayload)) {
				// The exit dialog is shown before the listener gets code 2 with the product id.
				App.showDialogAndExit();
				if (mInAppBillingListener != null) {
					mInAppBillingListener.inAppBillingCallback(
							2,
							productId);
				}
			}
		}
	}

	public void purchaseRestore() {
		if (mBillingService != null) {
			mBillingService.restoreTransactions();
		}

	}

	public boolean inAppBillingSupported() {

		return mBillingSupported;
	}

	public void setPublicKey(final String publicKey) {

		// Only stored here; getPublicKey returns null until this is called.
		mPublicKey = publicKey;
	}

	public String getPublicKey() {

		return mPublicKey;
	}
}
